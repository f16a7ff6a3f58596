package com.syrobex.datamodels.worklist;

/**
 * An interface for Audio Ids so PACS plugins can use their own ways of identifying audio files.
 * 
 * Ids of this type must be immutable, ideally uniquely identifying the audio and should implement <code>hashCode()
 * </code> and <code> equals(Object) </code>.
 */
public interface WorklistAudioId {

}
