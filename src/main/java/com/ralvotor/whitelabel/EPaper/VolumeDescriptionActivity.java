package com.ralvotor.whitelabel.EPaper;

/**
 * The page of the issue a clip comes from. The volume detail API gives the title, and the
 * page is that title's: its cover, its clips and its plans.
 */
public class VolumeDescriptionActivity extends TitleDescriptionActivity {
}
