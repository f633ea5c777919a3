package sytazo.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class GtalkView extends ViewPart {
	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID_VIEW = GtalkView.class.getName();
	private Text inputArea;
	public Text getInputArea() {
		return inputArea;
	}

	public void setInputArea(Text text) {
		inputArea = text;
	}

	public GtalkView() {
		super();
	}

	/* (非 Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		// MULTI allows line breaks; the action strips them before speaking or writing.
		inputArea = new Text(parent, SWT.MULTI);
		// Sample sentence shown when the view opens.
		inputArea.setText("春は暖かくていいですね。");

	}

	/* (非 Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		inputArea.setFocus();
	}

}
