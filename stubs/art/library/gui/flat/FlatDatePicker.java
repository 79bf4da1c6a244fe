// Stands in for the art.library GUI library: a date and time picker, set to now.
package art.library.gui.flat;

import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class FlatDatePicker extends JSpinner {

	public FlatDatePicker(byte type, int fields, boolean time, boolean seconds) {
		super(new SpinnerDateModel());
		setEditor(new JSpinner.DateEditor(this, "dd-MM-yyyy HH:mm"));
	}

	public Date getTime() {
		return (Date) getValue();
	}
}
