package unnamed;

/**
 * The interface texts under the name the order screens use: the same as Messages.
 */
public class DialogMessages extends Messages {
}
