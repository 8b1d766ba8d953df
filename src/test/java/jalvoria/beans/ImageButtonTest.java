/*
 * Drives ImageButton with synthetic AWT events, checking push and toggle behaviour, keyboard
 * activation, focus border colours, image loading and fallback, bean introspection and
 * serialization. Events go through dispatchEvent on the test thread, but image loading and focus
 * changes happen in the background, so the helpers poll with short sleeps up to a bound before
 * asserting. The isDown() value seen by each action is collected in a shared list that the tests
 * compare against, and every Frame is disposed after each test.
 */
package jalvoria.beans;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class ImageButtonTest{

    private final List<Boolean> fired = new ArrayList<>(); // isDown() seen by each action
    /**
     * Reading isDown() at firing time lets tests check that the action arrives while the button
     * still reads as down.
     */
    private final ActionListener listener = e -> fired.add(((ImageButton)e.getSource()).isDown());

    @After
    public void disposeFrames(){
	// Disposing every open window keeps shown frames and their focus from carrying over into the
	// next test.
	for(Frame f : Frame.getFrames()) f.dispose();
    }

    // getGraphics() is null until the button is displayable, so each button goes into a shown Frame.
    private static ImageButton inFrame(ImageButton b){
	Frame f = new Frame();
	// Two cells give the focus a second button to move to, which the tests use to take focus off
	// the one under test.
	f.setLayout(new GridLayout(1,2));
	f.add(new ImageButton()); // the first one takes the focus when the window opens
	f.add(b);
	f.setSize(200,200);
	f.setVisible(true);
	return b;
    }

    /**
     * c is the component asked for the focus and b the button whose isFocus() is checked, so
     * passing the neighbour moves focus away from b; the wait is bounded at 100 tries of 50 ms.
     */
    private static void focus(Component c,ImageButton b,boolean expected) throws InterruptedException{
	// Asked again until it holds: the window may still be opening and give the focus elsewhere.
	for(int i = 0; i < 100 && b.isFocus() != expected; i++){
	    c.requestFocus();
	    Thread.sleep(50);
	}
	assertEquals(expected,b.isFocus());
    }

    // The image loads in the background; its size is -1 until it is known.
    private static Dimension loadedSize(ImageButton b) throws InterruptedException{
	// Bounded at about 5 seconds; if loading never finishes, the size returned can still have a
	// negative width.
	for(int i = 0; i < 100 && b.getPreferredSize().width < 0; i++) Thread.sleep(50);
	return b.getPreferredSize();
    }

    // The colour the button paints at (x,y), once drawImage has drawn the image.
    private static int pixel(ImageButton b,int x,int y) throws InterruptedException{
	BufferedImage img = new BufferedImage(80,40,BufferedImage.TYPE_INT_RGB);
	for(int i = 0; i < 100; i++){
	    b.paint(img.getGraphics());
	    // A fresh TYPE_INT_RGB image starts black, so black at (10,10) is taken to mean the image
	    // has not been drawn yet, and painting is retried.
	    if(img.getRGB(10,10) != 0xff000000) break;
	    Thread.sleep(50);
	}
	// Alpha is masked off so results compare directly with 0xRRGGBB constants.
	return img.getRGB(x,y) & 0xffffff;
    }

    private static void mouse(ImageButton b,int id,int x,int y){
	// dispatchEvent hands the event to the button's own event processing on the calling thread, so
	// its effect is visible as soon as this returns.
	b.dispatchEvent(new MouseEvent(b,id,0,0,x,y,1,false,MouseEvent.BUTTON1));
    }

    private static void click(ImageButton b){
	mouse(b,MouseEvent.MOUSE_PRESSED,5,5);
	mouse(b,MouseEvent.MOUSE_RELEASED,5,5);
    }

    private static void keyStroke(ImageButton b,int code,char c){
	// Press, typed and released together form one real keystroke; the tests expect exactly one
	// action from the whole sequence.
	b.dispatchEvent(new KeyEvent(b,KeyEvent.KEY_PRESSED,0,0,code,c));
	b.dispatchEvent(new KeyEvent(b,KeyEvent.KEY_TYPED,0,0,KeyEvent.VK_UNDEFINED,c));
	b.dispatchEvent(new KeyEvent(b,KeyEvent.KEY_RELEASED,0,0,code,c));
    }

    @Test
    public void mainShowsToggleAndPushButtonWithDefaultImage() throws Exception{
	ImageButton.main(new String[0]);
	Frame[] frames = Frame.getFrames();
	// The last entry of getFrames() is taken as the window main just opened.
	Frame f = frames[frames.length -1];
	assertEquals(new Dimension(200,200),f.getSize());
	ImageButton toggle = (ImageButton)f.getComponent(0);
	ImageButton push = (ImageButton)f.getComponent(1);
	assertTrue(toggle.isSticky());
	assertFalse(push.isSticky());
	for(ImageButton b : new ImageButton[]{toggle,push}){
	    assertEquals("default.gif",b.getImageName());
	    assertEquals(new Dimension(80,40),loadedSize(b));
	    // 0x336699 is the expected raised colour at (10,10); pressed, it becomes 0x99b2cc,
	    // matching GrayFilter's halfway-to-white rule.
	    assertEquals(0x336699,pixel(b,10,10));
	}
    }

    @Test
    public void pushButtonFiresOnceOnReleaseWhileDown() throws Exception{
	ImageButton b = inFrame(new ImageButton());
	loadedSize(b);
	b.addActionListener(listener);
	mouse(b,MouseEvent.MOUSE_PRESSED,5,5);
	assertTrue(b.isDown());
	assertEquals(0x99b2cc,pixel(b,10,10)); // lightened copy
	assertTrue(pixel(b,0,0) < pixel(b,79,39)); // sunken: top-left edge darker than bottom-right
	assertTrue(fired.isEmpty());
	mouse(b,MouseEvent.MOUSE_RELEASED,5,5);
	// The single action comes on release, while isDown() still returns true.
	assertEquals(List.of(true),fired);
	assertFalse(b.isDown());
	assertEquals(0x336699,pixel(b,10,10));
	b.removeActionListener(listener);
	// With the listener removed, a full click must add nothing.
	click(b);
	assertEquals(1,fired.size());
    }

    @Test
    public void dragOutPopsUpAndBackInPushesDown(){
	ImageButton b = inFrame(new ImageButton());
	b.addActionListener(listener);
	mouse(b,MouseEvent.MOUSE_PRESSED,5,5);
	// x = -5 lies outside the button, so dragging there pops it up, and dragging back to (5,5)
	// pushes it down again.
	mouse(b,MouseEvent.MOUSE_DRAGGED,-5,5);
	assertFalse(b.isDown());
	mouse(b,MouseEvent.MOUSE_DRAGGED,5,5);
	assertTrue(b.isDown());
	mouse(b,MouseEvent.MOUSE_DRAGGED,5,500);
	// Releasing outside, at y = 500, leaves the button up and fires no action.
	mouse(b,MouseEvent.MOUSE_RELEASED,5,500);
	assertFalse(b.isDown());
	assertTrue(fired.isEmpty());
    }

    @Test
    public void toggleFlipsOnEachPressAndFiresNothing(){
	ImageButton b = inFrame(new ImageButton("default.gif",true));
	b.addActionListener(listener);
	mouse(b,MouseEvent.MOUSE_PRESSED,5,5);
	assertTrue(b.isDown());
	mouse(b,MouseEvent.MOUSE_DRAGGED,-5,5); // sticky buttons ignore drags
	mouse(b,MouseEvent.MOUSE_RELEASED,-5,5);
	assertTrue(b.isDown());
	click(b);
	assertFalse(b.isDown());
	assertTrue(fired.isEmpty());
    }

    @Test
    public void enterAndSpaceActOncePerKeyStroke() throws Exception{
	ImageButton b = inFrame(new ImageButton());
	focus(b,b,true);
	b.addActionListener(listener);
	keyStroke(b,KeyEvent.VK_ENTER,'\n');
	assertEquals(List.of(true),fired);
	keyStroke(b,KeyEvent.VK_SPACE,' ');
	assertEquals(List.of(true,true),fired);
	// Keys other than Enter and Space are expected to do nothing.
	keyStroke(b,KeyEvent.VK_A,'a');
	assertEquals(2,fired.size());
	assertFalse(b.isDown());
	b.setSticky(true);
	// In sticky mode each key flips the state and, as with the mouse, fires nothing.
	keyStroke(b,KeyEvent.VK_ENTER,'\n');
	assertTrue(b.isDown());
	keyStroke(b,KeyEvent.VK_SPACE,' ');
	assertFalse(b.isDown());
	assertEquals(2,fired.size());
    }

    @Test
    public void borderIsBlackWhileFocused() throws Exception{
	ImageButton b = inFrame(new ImageButton());
	loadedSize(b);
	focus(b,b,true);
	assertEquals(0x000000,pixel(b,79,39)); // black.darker() on the bottom-right edge
	focus(b.getParent().getComponent(0),b,false);
	// Color.darker() scales each channel by 0.7, so darkGray's 0x40 (64) becomes 44 (0x2c), while
	// black stays 0.
	assertEquals(0x2c2c2c,pixel(b,79,39)); // darkGray.darker()
	// Closing the window while focused: FOCUS_LOST comes with no Graphics left, and listeners still get it.
	focus(b,b,true);
	List<Integer> seen = new ArrayList<>();
	b.addFocusListener(new FocusAdapter(){
	    public void focusLost(FocusEvent e){ seen.add(e.getID()); }
	});
	((Frame)b.getParent()).dispose();
	// FOCUS_LOST arrives asynchronously after dispose, so this waits up to 40 tries of 50 ms.
	for(int i = 0; i < 40 && seen.isEmpty(); i++) Thread.sleep(50);
	assertFalse(b.isFocus());
	assertEquals(List.of(FocusEvent.FOCUS_LOST),seen);
    }

    @Test
    public void imageNameLoadsResizesAndFallsBack() throws Exception{
	ImageButton b = new ImageButton();
	b.setImageName("other.gif");
	assertEquals(new Dimension(20,30),loadedSize(b));
	// A null name is expected to be ignored, keeping the previous image name.
	b.setImageName(null);
	assertEquals("other.gif",b.getImageName());
	b.setImageName("missing.gif");
	assertEquals("missing.gif",b.getImageName());
	// A name that cannot be loaded is still stored, and both the preferred size and the actual
	// size fall back to 30 by 10 at once.
	assertEquals(new Dimension(30,10),b.getPreferredSize());
	assertEquals(new Dimension(30,10),b.getSize());
    }

    @Test
    public void setStickySwitchesBetweenPushAndToggle(){
	ImageButton b = inFrame(new ImageButton());
	b.addActionListener(listener);
	b.setSticky(true);
	click(b);
	assertTrue(b.isDown());
	click(b);
	assertFalse(b.isDown());
	b.setSticky(false);
	click(b);
	assertFalse(b.isDown());
	// Only the final push-mode click fires, because the two sticky clicks fire nothing.
	assertEquals(List.of(true),fired);
    }

    @Test
    public void beanToolsSeePropertiesActionEventAndNoIcon() throws Exception{
	BeanInfo info = Introspector.getBeanInfo(ImageButton.class);
	List<String> names = new ArrayList<>();
	for(PropertyDescriptor p : info.getPropertyDescriptors()) names.add(p.getName());
	// containsAll is used because introspection also reports the properties inherited from
	// Component.
	assertTrue(names.toString(),names.containsAll(List.of("imageName","sticky","down","focus")));
	List<String> events = new ArrayList<>();
	for(EventSetDescriptor e : info.getEventSetDescriptors()) events.add(e.getName());
	assertTrue(events.toString(),events.contains("action"));
	assertNull(info.getIcon(BeanInfo.ICON_COLOR_32x32));
    }

    @Test
    public void serializedButtonKeepsStateAndImage() throws Exception{
	ImageButton b = inFrame(new ImageButton("default.gif",true));
	b.addActionListener(listener);
	// One click leaves the toggle down, so the copy can be checked for the down state.
	click(b);
	focus(b,b,true);
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	new ObjectOutputStream(out).writeObject(b);
	ImageButton copy = (ImageButton)new ObjectInputStream(
	    new ByteArrayInputStream(out.toByteArray())).readObject();
	assertEquals("default.gif",copy.getImageName());
	assertTrue(copy.isSticky());
	assertTrue(copy.isDown());
	// Focus is not expected to survive serialization, while the name, sticky flag and down state
	// are.
	assertFalse(copy.isFocus());
	// The copy is never placed in a frame, yet its image is expected to reload at its 80 by 40
	// size.
	assertEquals(new Dimension(80,40),loadedSize(copy));
    }
}
