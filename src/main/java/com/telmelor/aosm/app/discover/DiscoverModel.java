/*
 * Model for the discover page; it adds nothing to BaseModel.
 */
package com.telmelor.aosm.app.discover;

import com.telmelor.aosm.lib.base.mvpbase.BaseModel;

public class DiscoverModel extends BaseModel {
}
