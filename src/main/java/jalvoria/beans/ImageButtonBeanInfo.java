/*
 * Bean metadata that the java.beans Introspector pairs with ImageButton by naming convention; it
 * reports no icon for any icon type.
 */
package jalvoria.beans;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class ImageButtonBeanInfo extends SimpleBeanInfo{
    public Image getIcon(int iconType){
	// A null icon tells bean tools that no icon is available.
	return null;
    }
}
