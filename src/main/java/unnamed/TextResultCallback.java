/*
 * Replaces the shared buffer's content with the received result's string form, then passes that
 * text to BaseOrderPanel.access$1300 for the panel, whereas DialogTextCallback appends.
 */
package unnamed;

public final class TextResultCallback implements ObjectListener {
   private StringBuffer buffer;
   private BaseOrderPanel panel;

   public TextResultCallback(BaseOrderPanel panel, StringBuffer buffer) {
      this.panel = panel;
      this.buffer = buffer;
   }

   @Override
   public final void onEvent(Object result) {
      this.buffer.setLength(0);
      this.buffer.append(result);
      String text = this.buffer.toString();
      BaseOrderPanel.access$1300(this.panel, text);
   }
}
