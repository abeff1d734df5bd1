package unnamed;

public interface ValueChecker
{
  public int idOf(String valoare);
  public boolean exists(String valoare);
  public boolean isValid(String valoare);
  public int lengthOf(String valoare);
}
