/*
 * Lets the user pick a speaker name from a read-only drop-down and passes each new pick to this
 * view's Gtalk instance, which GtalkAction borrows through getGtalk.
 */
package sytazo.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

import sytazo.Gtalk;

public class GtalkSpeakerSettingView extends ViewPart {
	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID_VIEW = GtalkSpeakerSettingView.class.getName();
	private CCombo combo;
	/**
	 * Created fresh in createPartControl; setGtalk can replace it, and the listener then updates
	 * the replacement.
	 */
	Gtalk gtalk;
	
	public class SpeakerChanger implements SelectionListener {

		public void widgetDefaultSelected(SelectionEvent event) { 
			
		}

		public void widgetSelected(SelectionEvent event) {
			// Reads the picked name by index, so the string given to setSpeaker is one of the
			// three items added in createPartControl.
			gtalk.setSpeaker(combo.getItem(combo.getSelectionIndex()));
		}
		
	}

	public GtalkSpeakerSettingView() {
		super();
	}

	/* (非 Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		gtalk = new Gtalk();
		parent.setLayout(new GridLayout());
		combo = new CCombo(parent, SWT.READ_ONLY);
		combo.add("male01");
		combo.add("male02");
		combo.add("female01");
		// select only sets what the combo shows and sends no selection event, so setSpeaker runs
		// only after the user changes the pick.
		combo.select(0);
		combo.addSelectionListener(new SpeakerChanger());
	}

	/* (非 Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		combo.setFocus();
	}
	public Gtalk getGtalk() {
		return gtalk;
	}
	public void setGtalk(Gtalk gtalk) {
		this.gtalk = gtalk;
	}

}
