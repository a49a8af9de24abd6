/*
 * GuardedValue holding an image id string that getImageId returns unchanged; there is no
 * no-argument constructor, so callers must pass an id.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class EtisGraphicVariable extends GuardedValue<String> {
    private static final long serialVersionUID = 1L;

    public EtisGraphicVariable(String imageId) {
        super(imageId);
    }

    public String getImageId() {
        return getValue();
    }
}
