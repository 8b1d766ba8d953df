package jalvoria.beans;

import java.awt.image.RGBImageFilter;

public class GrayFilter extends RGBImageFilter{
    
    public GrayFilter(){
	// filterRGB ignores x and y, so the filter may run once on a colour table.
	canFilterIndexColorModel = true;
    }
    
    // Lighten the pixel by moving each colour channel halfway towards white.
    public int filterRGB(int x,int y,int rgb){
	return (rgb & 0xff000000)
	    | ((((rgb & 0xff0000) + 0xff0000)/2) & 0xff0000)
	    | ((((rgb & 0x00ff00) + 0x00ff00)/2) & 0x00ff00)
	    | ((((rgb & 0x0000ff) + 0x0000ff)/2) & 0x0000ff);
    }
}
