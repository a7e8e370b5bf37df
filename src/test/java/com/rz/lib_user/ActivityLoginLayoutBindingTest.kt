/*
 * Inflates the login layout's binding and checks that its fields are the very views of the
 * inflated layout: tvLogin as found by id, and imgCheckBox as the first child of privacyLayout.
 */
package com.rz.lib_user

import android.view.LayoutInflater
import com.rz.lib_user.databinding.ActivityLoginLayoutBinding
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityLoginLayoutBindingTest {
    @Test
    fun inflateBindsTheLoginLayout() {
        val binding = ActivityLoginLayoutBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        assertSame(binding.tvLogin, binding.root.findViewById(R.id.tvLogin))
        assertSame(binding.imgCheckBox, binding.privacyLayout.getChildAt(0))
    }
}
