/*
 * Runs a thread that keeps calling processCycle and, while the disconnecting flag is true, polls
 * the validator: it writes POLL, reads one framed reply, maps its status byte to an event and
 * answers with ACK, RESET or a setup sequence. Escrow, stack and return events update the
 * controller reached through logger.kiosk, crediting bills to the payload left by stackBill. The
 * streams and logger must be set before start; escrowAmount, payload and casetteWarned carry state
 * between polls.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * A new thread to poll communication with the validator.
 * 
 * Just subclass and implement error behaviour.
 *
 */
public abstract class ValidatorPoller extends Thread {
	
	public OutputStream output;
	public InputStream input;
	
	/**
	 * Wait for each single byte; every byte read restarts it, so a whole reply may take longer.
	 */
	private long timeoutMillis=1000L;
	
	/**
	 * True while the poll loop runs; it is set false on request or after 50 read timeouts.
	 */
	private boolean disconnecting;
	/**
	 * Set after a cassette removal is reported so repeated removal events stay quiet; IDLING
	 * clears it.
	 */
	private boolean casetteWarned=false;
	private Hashtable<Integer, Double> billValues=new Hashtable<Integer, Double>();
	
	//log all responses here
	public ResponseLogger logger;
	
	public abstract void processCycle();
	
	public abstract void handleError();
	
	
	/**
	 * Read bill value from billValues mapping.
	 * 
	 * @param billIndex
	 * @return
	 */
	private Double getBillValue(int billIndex) {
			// Null for an index outside 0 to 6, or before run fills the table.
			return billValues.get(billIndex);
	}
	
	
	/** Set disconnecting state. */
	public final synchronized void setDisconnecting(boolean disconnecting) {
		if (!disconnecting) {
			// The message prints when polling is switched off; synchronized so the poll thread
			// sees changes made from other threads.
			System.out.println("disconnecting");
		}
		
		this.disconnecting = disconnecting;
	}
	
	
	/** Check disconnecting state. */	
	private synchronized boolean isDisconnecting() {
		return disconnecting;
	}
	
	
	/**
	 * Read validator response with default timeout.
	 * Null if timed out.
	 * 
	 * @return
	 * @throws IOException
	 */
	private ValidatorResponse readResponse() throws IOException {
		return readResponseWithTimeout(timeoutMillis);
	}
	
	
	/**
	 * Read validator response with given timeout.
	 * Null if timed out.
	 * 
	 * @param timeoutMillis
	 * @return
	 * @throws IOException
	 */
	private ValidatorResponse readResponseWithTimeout(long timeoutMillis) throws IOException {
		// Bytes before a 0x02 start byte are printed and dropped; from it on, bytes are stored
		// until the length given at index 2 is reached.
		boolean done=false;
		boolean foundStart=false;
		
		byte[] buffer=new byte[65536];
		int count=0;
		
		int size=0;
		
		while (!done) {
			long t=System.currentTimeMillis();
			// wait for data or timeout
			while (input.available()<=0 && t+timeoutMillis>System.currentTimeMillis()) {
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException e) {
					// just wake
				}
			}
			if (input.available()<=0) {
				logger.logMessage("TIMEOUT");
				return null;
			}
			
			// if we are here we have something to read !
			int b=input.read();
			if (foundStart) {
				if (count==2) {
					// With the start byte at count 0, the byte at count 2 sets size; for size 6,
					// bytes at counts 3 to 5 follow and storing count 5 (size-1) ends the loop,
					// leaving a 6-byte frame.
					size=b;
				}
				else if (count==size-1) {
					done=true;
				}
				
				buffer[count]=(byte)b;
				count++;
			}
			else {
				if (b==2) {
					buffer[count]=(byte)b;
					foundStart=true;
					count++;
				}
				else {
					System.out.println("ignore : "+(char)b);
				}
			}
		}
		// extract response data without padding
		byte[] data=new byte[size];
		System.arraycopy(buffer, 0, data, 0, size);
		return new ValidatorResponse(data);
	}
	
	/**
	 * Curent payload sent by a {@link #stackBill(Object)}call.
	 */
	private Object payload=null;
	
	/**
	 * The value of current bill in escrow position.
	 */
	private Double escrowAmount=null;
	
	static {
		new StringBuilder().append(ValidatorPoller.class.getSimpleName()).append(" : ");
	}
	
	
	
	@Override
	public void run() {
		// Indices 0 to 6 map to 1, 5, 10, 50, 100, 200 and 500; events look up data[4] here.
		billValues.put(0, 1D);
		billValues.put(1, 5D);
		billValues.put(2, 10D);
		billValues.put(3, 50D);
		billValues.put(4, 100D);
		billValues.put(5, 200D);
		billValues.put(6, 500D);
		
		// No delay of its own: when not polling it calls processCycle again at once; exceptions
		// from it are printed and the thread keeps running.
		while (true) {
			//
			// See if need to process cycles.
			//
			try {
				processCycle();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			
			if (isDisconnecting()) {
				try {
					// POLL loop
					//
					
					int polls = 50;
					
					// polls counts read timeouts since this loop began, not consecutive ones,
					// since a reply never restores it; each costs about the one-second read wait
					// plus 100 ms, so 50 end polling after roughly 55 seconds of silence.
					while (isDisconnecting()) {
						output.write(ValidatorCommand.POLL.code);
						output.flush();
						// read reply
						ValidatorResponse response;
						
						if ((response=readResponse())==null) {
							polls--;
							
							try {
								Thread.sleep(100);// sleep 0.1s
							}
							catch (InterruptedException e) { }
							if (polls<=0) {
								setDisconnecting(false);// stop polling
							}
							continue;
						}
						// get event
						ValidatorEvent event;
						// OK, NACK, illegal-command and unknown status bytes yield no event; the
						// reply is logged and the next POLL goes out without the one-second pause.
						if ((event=response.getEvent())==null) {
							logger.logResponse(response);
							continue;
						}
						
						// process state
						byte[] data = response.data;
						
						// data[3] held the status that chose the event; data[4], the next byte, is
						// read below as bill index, wait count or reason code.
						switch (event) {
							case POWER_UP:// 10h
								output.write(ValidatorCommand.ACK.code);
								output.flush();
								output.write(ValidatorCommand.RESET.code);
								output.flush();
								break;
							
							case POWER_UP_WITH_BILL_IN_VALIDATOR:// 11h
								output.write(ValidatorCommand.RESET.code);
								output.flush();
								response=readResponse();
								logger.logResponse(response);
								break;
							case POWER_UP_WITH_BILL_IN_STACKER:// 12h
								output.write(ValidatorCommand.RESET.code);
								output.flush();
								break;
							case INITIALIZING:// 13h
								output.write(ValidatorCommand.ACK.code);
								output.flush();
								break;
								
							
							case BILL_STACKED_EVENT:// 81h
								// Credits the escrowed bill with payload cast to CardAccount;
								// clearing escrowAmount keeps a later RETURNING from reporting
								// this bill as returned.
								Double billValue=getBillValue(data[4]);
								logger.logMessage(
								new StringBuilder("//am depus bancnota ").append(billValue).append("").toString());
								// give ack
								output.write(ValidatorCommand.ACK.code);
								output.flush();
								
								//
								// Add bill amount, change display .
								//
								
								ValidatorController.acceptBillOf(logger.kiosk, billValue.doubleValue(), (CardAccount)payload);
								escrowAmount=null;
								
								break;
								
							case BILL_RETURNED_EVENT:// 82h
								byte billIndex=data[4];
								logger.logMessage(
										new StringBuilder("//am returnat bancnota ")
										.append(getBillValue(billIndex)).append("").toString());
								// ack
								output.write(ValidatorCommand.ACK.code);
								output.flush();
								break;
							
							
							case HOLDING:// 1Ah
								logger.logMessage("//am o bancnota inauntru");
								break;
								
							//
							// Just print various status messages.
							//
							
							case ACCEPTING:// 15h
								logger.logMessage("ACCEPTING");
								output.write(ValidatorCommand.ACK.code);
								output.flush();
								
								if (ValidatorController.getCurrentCardOf(logger.kiosk)!=null) {
									logger.kiosk.setStackingAllowed(true);
								}
								break;
									
							case STACKING:// 17h
								logger.logMessage("STACKING");
								output.write(ValidatorCommand.ACK.code);
								output.flush();
								break;
									
							case RETURNING:// 18h
								logger.logMessage("RETURNING");
								output.write(ValidatorCommand.ACK.code);
								output.flush();
								
								// Acts only while a bill is in escrow: shows the amount, notifies
								// listeners with 709, records the return in validator state, then
								// clears the current bill, stacking permission and escrowAmount.
								if (escrowAmount!=null) {
									double returnedValue=escrowAmount;
									
									ValidatorController.info(logger.kiosk, ValidatorController.getText(UiText.bancnotaReturnata, String.valueOf(returnedValue)));
									
									logger.kiosk.notifyObjectListeners(709, ValidatorController.getCurrentBillOf(logger.kiosk));
									
									ValidatorController.getValidatorStateOf(logger.kiosk).returnBill(returnedValue);
									ValidatorController.setCurrentBillOf(logger.kiosk, null);
									logger.kiosk.setStackingAllowed(false);
									escrowAmount=null;
								}
								break;
									
							case IDLING:// 14h
								logger.logMessage("IDLING");
								
								output.write(ValidatorCommand.ACK.code);
								output.flush();
							
								
								// Show default message.
								// 
								if (casetteWarned==true) {
									casetteWarned=false;// unblock error item
								}
								logger.kiosk.setStackingAllowed(false);
								String readyMessage="READY";
								// READY is sent only when it is not already the pending message,
								// so IDLING every second does not repeat it.
								if (!"READY".equalsIgnoreCase(ValidatorController.getPendingMessageOf(logger.kiosk)))
								{ ValidatorController.info(logger.kiosk, readyMessage); ValidatorController.setPendingMessageOf(logger.kiosk, readyMessage); }
								
								break;
								
							case ESCROW_POSITION_EVENT:// 80h
								Double amount=getBillValue(data[4]);
								// The amount is kept for RETURNING, and payload is cleared so only
								// a stackBill call after this escrow supplies the account to
								// credit.
								escrowAmount=amount;
								payload=null;// reset payload
								logger.logMessage(
										new StringBuilder("ESCROW ").append(amount)
										.append(" RON , ALSO clearing old payload : ").append(payload).toString());
								// Send ack for escrow position.
								// 
								output.write(ValidatorCommand.ACK.code);
								output.flush();
								double value=amount;
									
								logger.kiosk.touchActivity();
								
								// Find current user card.
								CardAccount card = logger.kiosk.getCurrentCard();
								// Without a card the bill is sent back at once; escrowAmount stays
								// set, so a following RETURNING event reports it.
								if (card==null) {// send returned
									//
									ValidatorController.info(logger.kiosk, ValidatorController.getText(UiText.scanCardFirst));
									
									ValidatorController.getValidatorOf(logger.kiosk).returnBill();
									
									break;
								}
								
								ValidatorController.info(logger.kiosk, ValidatorController.getText(UiText.bancnotaIntrodusa, String.valueOf(value)));
								
								// Set current bill and notify bill event to UI.
								BillValue bill = new BillValue();
								bill.value=value;
								
								// new card sum, currently unused
								Double userNewTransactionSum = (card.getBalance("public") +value);
								ValidatorController.setCurrentBillOf(logger.kiosk, bill);
								
								logger.kiosk.notifyObjectListeners(703, bill);
									
								// Stack bill automatically.
								// 
								if (ValidatorController.escrowDisabled==true) 
									logger.kiosk.startStacking(card);
								break;
							// 43h, 44h, 41h
							case VALIDATOR_JAMMED:
							case CASETTE_JAMMED:
							case CASETTE_FULL:
								logger.logWarning(event.toString(), event.toString());
								break;
							case CASETTE_OPENED_OR_REMOVED:
								// Reported once per removal: shows the sum and bill count held
								// before the reset, stored for 6 hours (6*1000*3600 = 21,600,000
								// ms).
								if (casetteWarned==false) {
									
									String casetaOut = ValidatorController.getText(UiText.casetaOut, String.valueOf(ValidatorController.getValidatorStateOf(logger.kiosk).getSummInValidator()) 
											  , String.valueOf(ValidatorController.getValidatorStateOf(logger.kiosk).getBillsInValidator()) );
									ValidatorController.info(logger.kiosk, casetaOut);
									ValidatorController.saveTimedMessageFor(logger.kiosk, casetaOut, 6L*1000*3600);// store messages for 6 hours
									
									ValidatorController.getValidatorStateOf(logger.kiosk).reset();
									logger.logWarning(event.toString(), event.toString());
								}
								casetteWarned=true;// after logging warning
								break;
							case USER_CHEAT_ERROR:
								logger.logWarning(event.toString(), event.toString());
								break;
							case DEVICE_BUSY:// 1B : sleep for N-th 100ms.
								// data[4] counts 100 ms units: 5 sleeps 500 ms, before the usual
								// one-second pause.
								int waitBusy = data[4];
								try {Thread.sleep(100*waitBusy);} catch (InterruptedException e) { }
								break;
							// 1c
							case REJECTING_CODE:
								// Masked to 0..255 so a code such as 0x92, negative as a Java
								// byte, still matches its constant.
								RejectReason reject=RejectReason.fromCode(data[4] & 0xFF);
								logger.logWarning(event.toString(), reject.toString());
								break;
								
							// 46h
							case ALREADY_HAS_BILL_AND_NEW_BILL_INSERT_ERROR:
								logger.logMessage("PAUSE - DEADLOCK - NEEDS RESET");
								
								output.write(ValidatorCommand.RESET.code);
								output.flush();
								break;
								
							// 47h
							case GENERIC_FAILURE_ERROR:
								// Unmasked, which works because the failure codes 0x50 to 0x5F
								// stay below 0x80 and so are positive as bytes.
								FailureReason failure=FailureReason.fromCode(data[4]);
								logger.logWarning(event.toString(), failure.toString());
								break;
							// 19h
							case UNIT_DISABLED:
								// ack
								output.write(ValidatorCommand.ACK.code);
								// A disabled unit gets this setup in order: ACK, status, ACK, bill
								// table, ACK, security, identification, ACK, enable bill types;
								// each reply is logged, and a timeout just logs TIMEOUT.
								output.flush();
								// get status
								output.write(ValidatorCommand.GET_STATUS.code);
								output.flush();
								response=readResponse();
								logger.logResponse(response);
								// ack
								output.write(ValidatorCommand.ACK.code);
								output.flush();
								// get table
								output.write(ValidatorCommand.GET_BILL_TABLE.code);
								output.flush();
								response=readResponse();
								logger.logResponse(response);
								// ack
								output.write(ValidatorCommand.ACK.code);
								output.flush();
								
								// set security
								output.write(ValidatorCommand.SET_SECURITY.code);
								output.flush();
								response=readResponse();
								logger.logResponse(response);
								
								// get identification
								output.write(ValidatorCommand.IDENTIFICATION.code);
								output.flush();
								response=readResponse();
								logger.logResponse(response);
								// ack
								output.write(ValidatorCommand.ACK.code);
								output.flush();
								
								// enable
								output.write(ValidatorCommand.ENABLE_BILL_TYPES.code);
								output.flush();
								response=readResponse();
								logger.logResponse(response);
								
							break;
							
							default:System.out.println("NO STATE");
							
						}
						
						
						
						
						try {
							// Sets the poll rate while the validator answers.
							Thread.sleep(1000);// sleep 1s
						}
						catch (InterruptedException e) { }
					}
				}
				catch (IOException e) {
					// The outer loop then resumes; if the flag is still true, polling restarts
					// with a fresh count of 50.
					handleError();
					e.printStackTrace();
				}
			}
			
		}
	}
	
	
	
	/**
	 * Start stacking current bill.
	 * 
	 * It sets the payload object reference used when the
	 * STACKED event credits the bill.
	 * 
	 * @return if command was accepted
	 */
    public final boolean stackBill(Object object) {
		try {
			// Payload is stored before STACK goes out so the STACKED event credits it; true means
			// the write succeeded, the reply is only logged.
			logger.logMessage(new StringBuilder("StackBill command from user , with payload : ").append(object).toString());
			
			this.payload=object;
			output.write(ValidatorCommand.STACK.code);
			output.flush();
			ValidatorResponse response=readResponse();
			logger.logResponse(response);//TODO check response
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
    }
    
    
    /**
	 * Start returning current bill.
	 * 
	 * @return
	 */
	public final boolean returnBill() {
		try {
			// True means RETURN was written; the poll loop's RETURNING case updates controller
			// state when a bill was in escrow.
			output.write(ValidatorCommand.RETURN.code);
			output.flush();
			ValidatorResponse response=readResponse();
			logger.logResponse(response);//TODO check response
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
