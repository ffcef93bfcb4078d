// Stand-in for the maker's devlib copy of subsampling-scale-image-view (not served by any
// registry): where the image to show comes from.
package demo.android.com.devlib.view.subscaleview;

public final class ImageSource {
    public final String path;

    private ImageSource(String path) {
        this.path = path;
    }

    /** An image file by its path (a file:// address is accepted too). */
    public static ImageSource uri(String uri) {
        return new ImageSource(uri.startsWith("file://") ? uri.substring(7) : uri);
    }
}
