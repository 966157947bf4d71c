/*
 * Contract for checking the rack version, saving rack XML and fetching its images.
 */
package com.galredor.app.services;

public interface IUpdateService {

    Long obtainRackVersion();

    boolean obtainRackData(String rack);

    void obtainChangedImages();

    int getSizeImagesDownload();
}
