package unnamed;

public interface ListEntry
{
	public abstract boolean accepts(int productId);
}
