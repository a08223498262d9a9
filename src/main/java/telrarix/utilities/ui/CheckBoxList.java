/*
 * A list whose elements are check boxes: each row is painted as its own box, and a click on a row
 * flips that box.
 */
package telrarix.utilities.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CheckBoxList extends JList<JCheckBox>
{
	public CheckBoxList()
	{
		this.setCellRenderer(new ListCellRenderer<JCheckBox>()
		{
			@Override
			public Component getListCellRendererComponent(JList<? extends JCheckBox> list, JCheckBox checkBox, int index, boolean isSelected, boolean cellHasFocus)
			{
				checkBox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
				checkBox.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
				checkBox.setEnabled(list.isEnabled());
				return checkBox;
			}
		});

		this.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				int index = locationToIndex(e.getPoint());
				// locationToIndex gives the nearest row, so a click below the last row is ignored.
				if (index != -1 && getCellBounds(index, index).contains(e.getPoint()))
				{
					JCheckBox checkBox = getModel().getElementAt(index);
					checkBox.setSelected(!checkBox.isSelected());
					repaint();
				}
			}
		});
	}
}
