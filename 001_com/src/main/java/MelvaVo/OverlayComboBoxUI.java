package MelvaVo;

/**
 * The dark combo box look under the name the markup overlay controls install it by.
 */
public class OverlayComboBoxUI extends DarkComboBoxUI {
}
