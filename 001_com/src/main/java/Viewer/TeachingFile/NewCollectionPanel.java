/*
 * Panel for creating a teaching collection: a bold title with an icon sits above a
 * CollectionDetailsPanel seeded with a temporary id and the given user name. buildCollection turns
 * what was entered into a new TeachingCollection stamped with that user and the current time.
 */
package Viewer.TeachingFile;

import MelvaVo.ViewerIconLoader;

import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class NewCollectionPanel extends JPanel {

    /**
     * Shared by all instances and incremented before each use, so the first panel built passes 1
     * to generateTemporaryId, the second 2, and so on for as long as the class stays loaded.
     */
    private static int collectionCounter = 0;

    private String userName;
    private CollectionDetailsPanel collectionDetails;

    public NewCollectionPanel(
        String                   userName,
        AccessLevelEditor accessLevelEditor) {
        super();
        this.userName = userName;
        buildLayout(accessLevelEditor);
    }

    private void buildLayout(AccessLevelEditor accessLevelEditor) {
        setLayout(new BorderLayout());

        JLabel titleLabel =
            new JLabel(
                "Create New Collection",
            ViewerIconLoader.loadIcon("collection.png"),
                SwingConstants.CENTER);
        titleLabel.setFont(new Font("Default", Font.BOLD, 20));
        titleLabel.setAlignmentX(0.0f);
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBorder(new EmptyBorder(3, 3, 3, 3));
        titlePanel.add(titleLabel, BorderLayout.WEST);

        collectionDetails =
            new CollectionDetailsPanel(
                "New Collection Details",
                TeachingCollection.generateTemporaryId(++collectionCounter),
                userName,
                accessLevelEditor);

        add(BorderLayout.NORTH, titlePanel);
        add(BorderLayout.CENTER, collectionDetails);
    }

    /**
     * @return a TeachingCollection built from the details on the panel.
     */
    public TeachingCollection buildCollection() {
        // Each call creates a new collection from the details panel's current id, description and
        // access level; lastModifiedOn is the time of the call, not the time the panel was opened.
        TeachingCollection teachingCollection = new TeachingCollection();
        teachingCollection.setCollectionId(collectionDetails.getCollectionId());
        teachingCollection.setDescription(collectionDetails.getDescription());
        teachingCollection.setAccessLevel(collectionDetails.getAccessLevel());
        teachingCollection.setLastModifiedBy(userName);
        teachingCollection.setLastModifiedOn(new Date());
        return teachingCollection;
    }
}
