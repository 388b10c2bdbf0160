// Stand-in for the unserved pl.aprilapps.easyphotopicker (EasyImage 1.x DefaultCallback): what
// EasyImage.handleActivityResult reports back. Written from the app's callers, which override all three.
package pl.aprilapps.easyphotopicker;

import java.io.File;
import java.util.List;

public abstract class DefaultCallback {

    public abstract void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type);

    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);

    public abstract void onCanceled(EasyImage.ImageSource source, int type);
}
