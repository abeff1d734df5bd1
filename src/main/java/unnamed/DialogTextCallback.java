/*
 * Appends the string form of the received result to the shared StringBuffer, keeping any earlier
 * content, and then disposes the AuthCodeDialog.
 */
package unnamed;

final class DialogTextCallback implements ObjectListener {
   private StringBuffer buffer;
   private AuthCodeDialog dialog;

   DialogTextCallback(StringBuffer buffer, AuthCodeDialog dialog) {
      this.buffer = buffer;
      this.dialog = dialog;
   }

   @Override
   public final void onResult(Object result) {
      this.buffer.append(result);
      this.dialog.dispose();
   }
}
