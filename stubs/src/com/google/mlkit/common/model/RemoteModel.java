// Stand-in for com.google.mlkit.common.model.RemoteModel (ML Kit, not rebuilt): a model that is downloaded on demand.
package com.google.mlkit.common.model;

public abstract class RemoteModel {
}
