/*
 * Message reporting a table's status for a user, or an error. The data form leaves ok true and
 * errorMessage null. The error form sets ok to false and leaves username null and the ids at zero.
 */
package unnamed;

public final class TableStatusMessage extends Message
{
  private static final long serialVersionUID = -2839730121499668917L;
private boolean ok = true;
  private String errorMessage;
  private String username;
  private int idTable;
  private int status;
  private int idUser;
  
  
  public TableStatusMessage(String username2, int idTable2, int status2, int idUser2) 
  {
    username = username2;
	idTable = idTable2;
	status = status2;
	idUser = idUser2;
  }
  
  public TableStatusMessage(String errorMessage) {
	this.ok = false;
	this.errorMessage = errorMessage;	
}

}
