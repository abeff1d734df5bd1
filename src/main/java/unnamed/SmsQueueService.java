/*
 * Lazily created shared holder of one named SMS queue, which is built on the first getInstance
 * call and exposed as a public field.
 */
package unnamed;

public final class SmsQueueService {

	private static SmsQueueService instance;

	public SmsQueue queue;

	private SmsQueueService() {
			this.queue = new SmsQueue("ANDROID_SMS_SENDER_QUEUE");
	}

	public static synchronized SmsQueueService getInstance() {
		if (instance == null) {
			instance = new SmsQueueService();
		}
		return instance;
	}

}
