package allbuttons.ui.tools;

import allbuttons.util.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The designer's panel, with an optional titled border.
 */
public class AllButtonsPanel extends JPanel {

    public void setBorderTitle( String title ) {
        this.setBorder( BorderFactory.createTitledBorder( title ) );
    }

    /**
     * Adds an empty component below and to the right of the cell (x, y) that takes the spare room,
     * so the other components stay at the top left.
     */
    public void addFiller( GridBagLayout layout, int x, int y ) {
        JPanel filler = new JPanel();
        filler.setOpaque( false );
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x + 1;
        c.gridy = y + 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        layout.setConstraints( filler, c );
        this.add( filler );
    }

    /**
     * Adds a row y of a label, a field and an optional button in the first three columns.
     */
    public void addRow( GridBagLayout layout, JComponent label, JComponent field, JComponent button, int y ) {
        JComponent[] row = { label, field, button };
        for ( int x = 0; x < row.length && row[x] != null; x++ ) {
            layout.setConstraints( row[x], LayoutUtil.createConstraints( x, y ) );
            this.add( row[x] );
        }
    }
}
