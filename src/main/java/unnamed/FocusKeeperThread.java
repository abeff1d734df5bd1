package unnamed;

import ro.prinezo.cashkiosk.gui.MainFrame;

/**
 *
 * Keeps the keyboard focus on the focus eater label of <code>MainFrame</code>
 * while the main window has focus.
 *
 */
public final class FocusKeeperThread extends Thread{
	
    private MainFrame frame;
	
	public FocusKeeperThread(MainFrame mainFrame) {
		super();
		this.frame = mainFrame;
	}


	@Override
	public final void run() {
		// Polls every 100 ms without end; interrupts are swallowed, so they do not stop the loop.
		while (true) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				//do nothing
			}
			if (MainWindow.frame.isFocused() && !MainFrame.getFocusEaterLabel(frame).hasFocus()){
				try {
					// Waits another 500 ms before taking focus back, so another component can hold
					// it briefly.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					//do nothing
				}
				MainFrame.getFocusEaterLabel(frame).requestFocus();
			}
		}
	}
}
