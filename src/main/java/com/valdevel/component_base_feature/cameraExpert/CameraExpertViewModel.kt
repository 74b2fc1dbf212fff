package com.valdevel.component_base_feature.cameraExpert

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * The camera expert's images, kept in the saved state. Slot 0 is the empty placeholder of the
 * add cell; currentIndex is the slot being viewed, replaced or removed (-1: none).
 */
class CameraExpertViewModel(handle: SavedStateHandle) : ViewModel() {

    val selectedImages: MutableLiveData<ArrayList<String>> = handle.getLiveData(KEY_IMAGES, ArrayList())
    val currentIndex: MutableLiveData<Int> = handle.getLiveData(KEY_INDEX, -1)

    /** The slot a new file replaces: the one being viewed. */
    val editIndex: LiveData<Int> get() = currentIndex

    /** The images taken or picked so far (with the placeholder). */
    val capturedImages: LiveData<ArrayList<String>> get() = selectedImages

    fun getImages(): ArrayList<String> = selectedImages.value!!

    fun addImage(path: String) {
        getImages().add(path)
    }

    /** Puts path in the current slot; null removes that slot. */
    fun updateImage(path: String?) {
        val index = currentIndex.value ?: -1
        if (index < 0 || index >= getImages().size) return
        if (path == null) getImages().removeAt(index) else getImages()[index] = path
    }

    private companion object {
        const val KEY_IMAGES = "CAMERA_EXPERT_IMAGES"
        const val KEY_INDEX = "CAMERA_EXPERT_INDEX"
    }
}
