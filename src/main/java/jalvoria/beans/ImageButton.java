package jalvoria.beans;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class ImageButton extends Canvas implements Serializable{

    public static void main(String[] args){
	Frame f = new Frame();
	f.addNotify();
	f.setLayout(new GridLayout(1,2));
	f.add(new ImageButton("default.gif",true));
	f.add(new ImageButton());
	f.setSize(200,200);
	f.show();
    }
    
    // Default image name
    private static final String DEFAULT_FILE = "default.gif";
    private static final Dimension DEFAULT_DIMENSION = new Dimension(30,10);
    
    
    // both toggle and push buttons share this class, we need a variable to
    // indicate this.
    private boolean isSticky = false; 
    // indicate the button is down or not .
    private boolean isDown = false;
    /**
     * transient: focus state and listeners are not serialized and start empty after
     * deserialization; image and gray are loaded again from imageName (readObject).
     */
    private transient boolean isFocus = false; // true during focus.
    
    private String imageName =DEFAULT_FILE; 
    private transient Image image; // image object
    // lightened image for "button down" display
    private transient Image gray; 
    
    // ActionListener which receives action events from
    // this button
    private transient ActionListener actionListener;

    // Constructors
    public ImageButton(String imageName,boolean isSticky){
	this.isSticky = isSticky;
	// Load the image before sizeToFit, since the preferred size comes from the image.
	image = loadImage(imageName);
	sizeToFit();
	// gray stays null when loading failed; paint then draws the text label instead of either
	// image.
	gray = image != null ? createImage(new FilteredImageSource(image.getSource(),new GrayFilter())) : null;
	// The process*Event overrides below receive events only because these are enabled.
	enableEvents(AWTEvent.FOCUS_EVENT_MASK|AWTEvent.KEY_EVENT_MASK|
		     AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }
    
    public ImageButton(String imageName){
	this(imageName,false);
    }
    
    public ImageButton(){
	this(DEFAULT_FILE,false);
    }

    private void sizeToFit(){
	// getPreferredSize goes through the preferredSize override below, so this is the image size or
	// the 30x10 default.
	Dimension preferredSize = getPreferredSize();
	this.setSize(preferredSize.width,preferredSize.height);
	Component parent = getParent();
	// During construction there is no parent yet, so relayout happens only after the button has
	// been added.
	if(parent !=null){
	    parent.invalidate();
	    parent.doLayout();
	}
    }

    // Property:ImageName
    public String getImageName(){
	return imageName;
    }
    
    public void setImageName(String newImageName){
	// A null name is ignored; a name that fails to load still replaces imageName and leaves image
	// and gray null.
	if(newImageName !=null){
	    imageName = newImageName;
	    image = loadImage(newImageName);
	    gray = image != null ? createImage(new FilteredImageSource(image.getSource(),new GrayFilter())) : null;
	    sizeToFit();
	}
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
	in.defaultReadObject();
	setImageName(imageName);
    }

    // Property:Sticky
    public boolean isSticky(){
	return this.isSticky;
    }
    
    public void setSticky(boolean newSticky){
	isSticky = newSticky;
    }

    public boolean isFocus(){
	return isFocus;
    }
    
    public boolean isDown(){
	return isDown;
    }
    
    // --- EventListener registration
    public synchronized void addActionListener(ActionListener l){
	actionListener = AWTEventMulticaster.
	    add(actionListener,l);
    }
    
    public synchronized void removeActionListener(ActionListener l){
	actionListener = AWTEventMulticaster.remove(actionListener,l);
    }
    
    // --- event firing
    protected void processActionEvent(ActionEvent e){
	// actionListener is null until a listener is added.
	if(actionListener !=null) actionListener.actionPerformed(e);
    }
    
    /**
     * Process unhandled Focus events. These events will
     * be passed to this method only if interest has been expressed
     * via {@code enableEvents}
     * @see java.awt.Component#enableEvents
     * @see java.awt.Component#processEvent
     */
    protected void processFocusEvent(FocusEvent e){
	switch(e.getID()){
	case FocusEvent.FOCUS_GAINED:
	    isFocus = true;
	    redraw();
	    break;
	case FocusEvent.FOCUS_LOST:
	    isFocus = false;
	    redraw();
	    break;
	}
	super.processFocusEvent(e);
    }
    
    /**
     * Process unhandled Mouse events.These events will
     * be passed to this method only if interest has been expressed
     * via {@code enableEvents}
     * @see java.awt.Component#enableEvents
     * @see java.awt.Component#processEvent
     * @see java.awt.Component#processMouseMotionEvent
     * @see java.awt.Component#enableEvents
     */
    protected void processMouseEvent(MouseEvent e){
	switch(e.getID()){
	case MouseEvent.MOUSE_PRESSED:
	    // A press toggles the state: a push button goes down, a sticky button flips between down
	    // and up.
	    isDown = !isDown;
	    redraw();
	    break;
	case MouseEvent.MOUSE_RELEASED:
	    // Fire only if button was previously pressed.
	    if(isDown ==true &&
	       this.isSticky ==false){
	    // Fire before resetting, so listeners still see isDown() return true.
	    processActionEvent(new ActionEvent(this,
					       ActionEvent.ACTION_PERFORMED,
					       null));
	    isDown = false;
	    redraw();
	    }
	    break;
	}
	super.processMouseEvent(e);
    }
	
    /**
     * Process unhandled Key events.These events will
     * be passed to this method only if interest has been expressed
     * via {@code enableEvents}
     * @see java.awt.Component#enableEvents
     * @see java.awt.Component#processEvent
     * @see java.awt.Component#processKeyEvent
     * @see java.awt.Component#enableEvents
     */
    protected void processKeyEvent(KeyEvent e){
	// Act once per key press: typed and released events of the same key are ignored.
	if(e.getID()==KeyEvent.KEY_PRESSED &&
	   (e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyChar()==' ')){
	    if(isSticky){
		isDown = !isDown;
		redraw();
	    }else{
		isDown = true;
		redraw();
		processActionEvent(new ActionEvent(this,
						   ActionEvent.ACTION_PERFORMED,
						   null));
		isDown = false;
		redraw();
	    }
	}
	super.processKeyEvent(e);
    }// processKeyEvent

    
    /**
     * Process unhandled MouseMotion events. These events will
     * be passed to this method only if interest has been expressed
     * via {@code enableEvents}
     * @param e the mouse event
     * @see java.awt.Component#processEvent
     * @see java.awt.Component#processMouseEvent
     * @see java.awt.Component#processMouseMotionEvent
     * @see java.awt.Component#enableEvents
     */
    protected void processMouseMotionEvent(MouseEvent e){
	// Sticky buttons keep their state while dragging; only push buttons follow the pointer.
	if(e.getID()==MouseEvent.MOUSE_DRAGGED && !isSticky){
	    Point p = e.getPoint();
	    // if mouse dragged inside this button area,we need to change
	    // this button's state into down 
	    if(p.x >=0 && p.x <=getSize().width &&
	       p.y >=0 && p.y <=getSize().height){
	      // set down only if not set previously. 
	      if(!isDown){
		isDown = true;
		redraw();
	      }
	    }else{
	      // we need to change button states into up since the mouse is
	      // dragged outside this button area.
	      if(isDown){
		isDown = false;
		redraw();
	      }
	    }// else
	}// mouse dragged && !isSticky
	super.processMouseMotionEvent(e);
    } // processMouseMotionEvent()
    
    
    /**
     * Load the image from a class resource
     * @param name the image resource name.
     */
    public Image loadImage(String name){
	// Get the image
	Image img=null;
	try{
	    // getResource resolves the name relative to this class's package; a missing resource
	    // throws here and the method returns null.
	    Object o = getClass().getResource(name).getContent();
	    // Content that is not an ImageProducer also gives null.
	    if(o instanceof ImageProducer){
		img = createImage((ImageProducer)o);
	    }
	}catch(Exception e){
	  System.out.println(e.toString());
	}
	// Return image to caller
	return img;
    }  // loadImage()
    

    // Return the size necessary to lay out the component
    public Dimension preferredSize(){
	if(image !=null){
	    // Width and height are -1 while the image's size is not yet known.
	    return new Dimension(image.getWidth(null), image.getHeight(null));
	}else{
	    return DEFAULT_DIMENSION;
	}
    }
    
    /**
     * Repaint with no flicker.
     * <p>
     * The default {@code update} method on {@code Component} clears
     * the entire window before calling {@code paint}.This simple override
     * doesn't clear it. Only display changes are updated, so we call paint() directly
     * </p>
     * @param g the <code>Graphics</code> object
     */
    public void update(Graphics g){
	paint(g);
    }

    // Paint at once with a Graphics of our own, then release it; there is none once the window is gone.
    private void redraw(){
	Graphics g = getGraphics();
	if(g !=null){
	    update(g);
	    g.dispose();
	}
    }
    
    /**
     * Paint the button
     */
    public synchronized void paint(Graphics g){
	// The border follows the image size, not the component's current size.
	Dimension d = preferredSize();
	// draw the images only if both are available.
	if(image !=null && gray !=null){
	    if(isDown){
		g.drawImage(gray,0,0,this);
	    }else{
		g.drawImage(image,0,0,this);
	    }
	}else{
	    // draw the default string if can't find any image
	    g.drawString("ImageButton",10,10);
	}
	// draw the default border
	if(isFocus){
	    g.setColor(Color.black);
	}else{
	    g.setColor(Color.darkGray);
	}
	// The border is raised when up and sunken when down.
	g.draw3DRect(0,0,d.width -1,
		          d.height-1,
		     !isDown);
    }

}
