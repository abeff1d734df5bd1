package unnamed;

/**
 * A follow-up as read back from client_follow_up.
 */
public class FollowUpEntry extends ClientFollowUp {
}
