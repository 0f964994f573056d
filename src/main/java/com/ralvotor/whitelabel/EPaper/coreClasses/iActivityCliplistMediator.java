package com.ralvotor.whitelabel.EPaper.coreClasses;

import java.util.ArrayList;

/**
 * A screen that receives the clips ClipListAsync loads: the first load, or a later page.
 */
public interface iActivityCliplistMediator {
    void onClipListLoad(ArrayList<Clips> clipList);

    void onClipListFirstTimeLoad(ArrayList<Clips> clipList);
}
