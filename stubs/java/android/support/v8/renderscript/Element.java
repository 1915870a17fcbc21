// Stand-in for the RenderScript support library's Element (android.support.v8.renderscript.Element).
package android.support.v8.renderscript;

public class Element {

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
