/*
 * Builds one debug log line that quotes an error message together with the command and payload of
 * the bean, tagged with this object and the context name.
 */
package unnamed;


import ro.prinezo.utils.noarch.Logger;

public final class BeanErrorLogger {

	private ProcessContext context;
	private Dialogs bean;

	/**
	 * Needs the two-argument constructor: the no-argument one leaves bean and context null, so
	 * this call would throw NullPointerException.
	 */
	public final void logErrorMessage(String errorMessage) {
		StringBuilder fullErr = new StringBuilder();
		fullErr.append("ErrorMessage \"");
		fullErr.append(errorMessage);
		fullErr.append("\"");
		fullErr.append(" for bean : ");
		fullErr.append("\"");
		fullErr.append("COMMAND: ");
		fullErr.append(bean.getCommand());
		fullErr.append(",PAYLOAD: ");
		fullErr.append(bean.getPayload());
		fullErr.append("\"");
		Logger.logDebug(this + " " + this.context.name, fullErr.toString());
	}

	public BeanErrorLogger(ProcessContext con, Dialogs bean) {
		this.context = con;
		this.bean = bean;
	}

	public BeanErrorLogger() {
	}

}
