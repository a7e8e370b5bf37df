package com.lanrania.lib_base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.lanrania.lib_base.viewmodel.BaseViewModel

/**
 * Creates the view model and the binding with the view, then runs initView and initData once the
 * view exists.
 */
abstract class MVVMBaseFragment<VM : BaseViewModel, VB : ViewBinding> : Fragment() {
    protected lateinit var viewModel: VM
    protected lateinit var binding: VB

    abstract fun createViewModel(): VM
    abstract fun createViewBinding(): VB
    abstract fun initView(containerView: View)
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = createViewModel()
        binding = createViewBinding()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }
}
