/*
 * Single shared window for managing saved server bookmarks: a table backed by the launcher
 * preferences, plus toolbar buttons for add, edit, delete and reorder, each wired to a small
 * listener that calls back into this frame. Every table model change is saved at once. Closing the
 * window saves again with the temporary-location flag and publishes the selected bookmark through
 * the exception dispatcher. Bookmarks whose isSelected flag is set are treated as protected:
 * editing or deleting one alone asks for credentials, and a multi-row delete that includes one is
 * refused.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Dialog.UserCredentialsDialog;
import GuiUtilities.Dialog.UserCredentialsDialogUtilities;

import MelvaVo.ViewerIconLoader;
import MelvaVo.LauncherPreferences;
import MelvaVo.LoginCredentialValidator;

import Viewer.Preferences.SystemPreferenceStore;

import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;

import com.syrobex.viewer.launcher.BookmarkDialog.BookmarkUrlValidator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;

public class ServerBookmarkFrame extends JFrame {
    /**
     * Edit and move need exactly one selected row; this is compared with the length of
     * getSelectedRows().
     */
    private static final int SINGLE_SELECTION = 1;
    /**
     * Shared validator, also used by AddBookmarkListener when a new bookmark is created.
     */
    public static final BookmarkUrlValidator URL_VALIDATOR = new HttpBookmarkUrlValidator();

    /**
     * Created eagerly when the class loads, so preferences are read and all components built on
     * first use of the class.
     */
    private static final ServerBookmarkFrame INSTANCE = new ServerBookmarkFrame();

    public static ServerBookmarkFrame getInstance() {
        return INSTANCE;
    }

    /**
     * Reused for every placement. placeInGrid overwrites position, span, weights and fill, while
     * the insets set once in initComponents apply to every component.
     */
    private GridBagConstraints layoutConstraints;
    private JTable bookmarkTable;
    private JScrollPane tableScrollPane;

    private JButton addButton;
    private JButton editButton;
    private JButton deleteButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton closeButton;

    private LauncherPreferences bookmarkService;
    private boolean firstShow = true;

    /**
     * Preferences must be loaded before initComponents, because initTableModel reads the bookmarks
     * from them.
     */
    private ServerBookmarkFrame() {
        bookmarkService = SystemPreferenceStore.getInstance().getLauncherPreferences();
        initComponents();
    }

    private void initComponents() {
        ActionListener deleteListener = new DeleteBookmarkListener(this);
        ActionListener moveUpListener = new MoveUpListener(this);
        ActionListener moveDownListener = new MoveDownListener(this);
        ActionListener addListener = new AddBookmarkListener(this);
        ActionListener editListener = new EditBookmarkListener(this);
        ActionListener closeListener = new CloseFrameListener(this);

        MouseListener tableClickListener = new TableClickListener(this);
        ListSelectionListener selectionListener = new SelectionChangeListener(this);

        WindowListener frameCloseListener = new FrameCloseListener(this);

        GridBagLayout layout = new GridBagLayout();
        layoutConstraints = new GridBagConstraints();

        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(500, 300));
        setContentPane(panel);
        getContentPane().setLayout(layout);
        layoutConstraints.insets = new Insets(1, 1, 1, 1);

        addWindowListener(frameCloseListener);

        bookmarkTable = new JTable();
        tableScrollPane = new JScrollPane(bookmarkTable);
        // The model must be set before the column headers are changed, since the columns come from
        // the model. Column 1 is the name and column 2 the server address.
        initTableModel();
        bookmarkTable.setDefaultRenderer(Object.class, new LockCellRenderer());
        bookmarkTable.getColumnModel().getColumn(1).setHeaderValue(
                LauncherStrings.getLocalizedString("ServerBookmarkFrame.Name.Column.Title"));
        bookmarkTable.getColumnModel().getColumn(2).setHeaderValue(
                LauncherStrings.getLocalizedString("ServerBookmarkFrame.ServerAddress.Column.Title"));
        // Column 0 is capped at 30 pixels and has an empty header. Reordering is disabled so that
        // indexes 0 to 2 keep pointing at the same columns.
        bookmarkTable.getColumnModel().getColumn(0).setMaxWidth(30);
        bookmarkTable.getColumnModel().getColumn(0).setHeaderValue("");
        bookmarkTable.getTableHeader().setReorderingAllowed(false);
        bookmarkTable.addMouseListener(tableClickListener);
        bookmarkTable.getSelectionModel().addListSelectionListener(selectionListener);
        // The table sits in row 1, spanning two columns with weight 100 both ways, so it takes all
        // extra space. The toolbar is in row 0 and the close button in row 2.
        placeInGrid(tableScrollPane, 0, 1, 2, 1, 100, 100, GridBagConstraints.BOTH);

        //Toolbar
        JToolBar bar = new JToolBar();
        bar.setRollover(true);
        bar.setFloatable(false);
        addToLayout(bar, 0, 0);
        // Because the row count is non-zero, GridLayout ignores the 8 and derives the columns from
        // the component count. Five buttons plus the glue give six equal cells.
        bar.setLayout(new GridLayout(1, 8));

        addButton = new JButton(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Add.Button.Label"),
                ViewerIconLoader.loadScaledIcon("add.png", 16, 16));
        addButton.addActionListener(addListener);
        addButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        addButton.setHorizontalTextPosition(SwingConstants.CENTER);
        bar.add(addButton);

        editButton = new JButton(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Edit.Button.Label"),
                ViewerIconLoader.loadScaledIcon("edit.png", 16, 16));
        editButton.addActionListener(editListener);
        editButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        editButton.setHorizontalTextPosition(SwingConstants.CENTER);
        bar.add(editButton);
        deleteButton = new JButton(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Delete.Button.Label"),
                ViewerIconLoader.loadScaledIcon("remove.png", 16, 16));
        deleteButton.addActionListener(deleteListener);
        deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        bar.add(deleteButton);

        moveUpButton = new JButton(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Up.Button.Label"),
                ViewerIconLoader.loadIcon("up-16.png"));
        moveUpButton.addActionListener(moveUpListener);
        moveUpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        moveUpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        bar.add(moveUpButton);
        moveDownButton = new JButton(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Down.Button.Label"),
                ViewerIconLoader.loadIcon("down-16.png"));
        moveDownButton.addActionListener(moveDownListener);
        moveDownButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        moveDownButton.setHorizontalTextPosition(SwingConstants.CENTER);
        bar.add(moveDownButton);

        bar.add(Box.createHorizontalGlue());

        closeButton = new JButton(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Close.Button.Label"));
        closeButton.addActionListener(closeListener);

        // The close button sits alone under the table with no fill and the default center anchor,
        // so it keeps its preferred size, centered across both columns.
        placeInGrid(closeButton, 0, 2, 2, 1, 0, 0, GridBagConstraints.NONE);

        // Called once here so that edit, delete and move start disabled while nothing is selected.
        updateButtonStates();

        pack();
    }

    /**
     * Re-reads every localized label, so a language change takes effect at the next show. The
     * window title is set only here.
     */
    private void updateTexts() {
        setTitle(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Table.Title"));
        addButton.setText(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Add.Button.Label"));
        editButton.setText(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Edit.Button.Label"));
        deleteButton.setText(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Delete.Button.Label"));
        moveDownButton.setText(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Down.Button.Label"));
        moveUpButton.setText(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Up.Button.Label"));
        closeButton.setText(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Close.Button.Label"));
        bookmarkTable.getColumnModel().getColumn(1).setHeaderValue(
                LauncherStrings.getLocalizedString("ServerBookmarkFrame.Name.Column.Title"));
        bookmarkTable.getColumnModel().getColumn(2).setHeaderValue(
                LauncherStrings.getLocalizedString("ServerBookmarkFrame.ServerAddress.Column.Title"));
    }

    /**
     * Clears the selection so an earlier choice does not carry over. The selection made afterwards
     * is what fireBookmarkSelected reports when the window closes.
     */
    @Override
    public void show() {
        updateTexts();
        firstShow = false;
        bookmarkTable.clearSelection();
        super.show();
    }

    /**
     * With no selection, or an index beyond the model's rows, no event is fired and listeners hear
     * nothing.
     */
    final void fireBookmarkSelected() {
        BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
        int selectedRow = bookmarkTable.getSelectedRow();
        if (selectedRow < 0 || selectedRow >= model.getRowCount()) {
            return;
        }
        ServerBookmark bookmark = model.getBookmark(selectedRow);
        ExceptionDispatcher.getInstance().fireEvent(new BookmarkSelectedEvent(this, bookmark));
    }

    /**
     * Edit and move need exactly one row. Delete is enabled for one row of any kind, or for
     * several rows when none is protected. Two rows with one protected leave Delete disabled,
     * while a single protected row keeps it enabled because deleteSelected will ask for
     * credentials.
     */
    final void updateButtonStates() {
        boolean rowSelected = bookmarkTable.getSelectedRow() != -1;
        boolean singleSelected = bookmarkTable.getSelectedRows().length == SINGLE_SELECTION;
        editButton.setEnabled(rowSelected && singleSelected);
        deleteButton.setEnabled((rowSelected && areSelectedRowsDeletable()) || (rowSelected && singleSelected));
        moveDownButton.setEnabled(rowSelected && singleSelected);
        moveUpButton.setEnabled(rowSelected && singleSelected);
    }

    /**
     * Returns false as soon as any selected bookmark reports isSelected true. An empty selection
     * yields true.
     */
    private boolean areSelectedRowsDeletable() {
        int[] selectedRows = bookmarkTable.getSelectedRows();
        BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
        for (int i = 0; i < selectedRows.length; i++) {
            if (model.getBookmarkAt(selectedRows[i]).isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Logs each bookmark with its URL, then hands the whole list to the preferences store.
     * saveTempLocation is false for table edits and true when the window closes.
     */
    void saveBookmarks(boolean saveTempLocation) {
        Log.trace("Saving changes to bookmarks:");
        List bookmarks = ((BookmarkTableModel) bookmarkTable.getModel()).getBookmarks();
        for (Iterator iterator = bookmarks.iterator(); iterator.hasNext(); ) {
            ServerBookmark bookmark = (ServerBookmark) iterator.next();
            Log.trace("    " + bookmark.describeWithUrl());
        }
        bookmarkService.saveBookmarks(bookmarks, saveTempLocation);
    }

    /**
     * Selects the new last row, which also updates the buttons through the selection listener.
     * With 3 rows before the add, row index 3 is selected.
     */
    protected void addBookmark(ServerBookmark bookmark) {
        BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
        model.addBookmark(bookmark);
        bookmarkTable.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
    }

    /**
     * Returns true only when the credentials dialog returns non-null. The dialog checks the input
     * with a LoginCredentialValidator bound to this bookmark, and a null result returns false.
     */
    private boolean promptCredentials(ServerBookmark bookmark, String dialogTitle) {
        Log.trace("Bookmark: Prompt the user for a username and password ");
        UserCredentialsDialog.UserCredentials logincredentials = UserCredentialsDialogUtilities.showUserCredentialDialog(
                this,
                MessageFormat.format(LauncherStrings.getLocalizedString("ServerBookmarkFrame.Authenticate.Dialog.Message"),
                        bookmark.getDisplayName()),
                dialogTitle,
                new LoginCredentialValidator(bookmark));
        if (logincredentials == null) {
            return false;
        } else {
            Log.trace("Bookmark: User credentials are valid: " + logincredentials.getUsername());
            return true;
        }
    }

    protected void editSelected() {
        int selectedRow = bookmarkTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
        ServerBookmark bookmark = model.getBookmarkAt(selectedRow);
        Log.trace("Edit Bookmark URL: " + bookmark.getUrl() + " Protected: " + bookmark.isSelected());

        // A protected bookmark requires credentials before the edit dialog opens. The returned
        // value is not used, only whether it is null.
        if (bookmark.isSelected()) {
            boolean hasAccess = promptCredentials(bookmark, LauncherStrings.getLocalizedString("ServerBookmarkFrame.Authenticate.Dialog.Title1"));
            if (!hasAccess) {
                return;
            }
        }

        ServerBookmark updated = BookmarkDialog.showEditBookmarkDialog(this, bookmark, URL_VALIDATOR);
        if (updated == null) {
            return;
        }
        // Tells the model the row changed so the table redraws it.
        model.fireRowUpdated(selectedRow);
    }

    /**
     * distance is -1 for up and 1 for down. From row 0, -1 gives -1 and is ignored; in a 5-row
     * table, row 4 with +1 gives 5 and is ignored. Otherwise the rows are swapped and the
     * selection follows the moved bookmark.
     */
    protected void moveSelected(int distance) {
        int selectedRow = bookmarkTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        int newPosition = selectedRow + distance;
        if (newPosition >= bookmarkTable.getRowCount() || newPosition < 0) {
            return;
        }
        ((BookmarkTableModel) bookmarkTable.getModel()).swapRows(selectedRow, newPosition);
        bookmarkTable.setRowSelectionInterval(newPosition, newPosition);
    }

    /**
     * A single selected row may be deleted, after credentials if it is protected. Several rows are
     * deleted only when none is protected, matching the Delete button rule in updateButtonStates.
     */
    void deleteSelected() {
        if (bookmarkTable.getSelectedRow() == -1) {
            return;
        }
        BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
        if (bookmarkTable.getSelectedRowCount() == 1) {
            ServerBookmark bookmark = model.getBookmarkAt(bookmarkTable.getSelectedRow());
            Log.trace("Delete Bookmark URL: " + bookmark.getUrl() + " Protected: " + bookmark.isSelected());
            if (bookmark.isSelected()) {
                boolean hasAccess = promptCredentials(bookmark, LauncherStrings.getLocalizedString("ServerBookmarkFrame.Authenticate.Dialog.Title2"));
                if (!hasAccess) {
                    return;
                }
            }
        } else if (!areSelectedRowsDeletable()) {
            return;
        }
        model.removeRows(bookmarkTable.getSelectedRows());
    }

    private void addToLayout(JComponent label, int x, int y) {
        placeInGrid(label, x, y, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL);
    }

    /**
     * Sets position, span, weights and fill on the shared constraints. Anchor and insets keep
     * their earlier values. GridBagLayout copies the constraints when a component is added, so
     * later changes do not affect components already placed.
     */
    private void placeInGrid(JComponent component, int x, int y, int w, int h, int wx, int wy, int fill) {
        layoutConstraints.gridx = x;
        layoutConstraints.gridy = y;
        layoutConstraints.gridwidth = w;
        layoutConstraints.gridheight = h;
        layoutConstraints.weightx = wx;
        layoutConstraints.weighty = wy;
        layoutConstraints.fill = fill;
        getContentPane().add(component, layoutConstraints);
    }

    /**
     * The model listener is attached before setModel, so every later change is saved.
     */
    private void initTableModel() {
        List bookmarks = bookmarkService.getBookmarks();
        BookmarkTableModel model = new BookmarkTableModel(bookmarks);
        model.addTableModelListener(new BookmarkTableListener(this));
        bookmarkTable.setModel(model);
    }
}
