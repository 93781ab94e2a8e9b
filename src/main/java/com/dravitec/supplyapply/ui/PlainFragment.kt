package com.dravitec.supplyapply.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dravitec.supplyapply.R

// The screen of the nav destinations without a screen of their own here:
// it shows the destination's label and the arguments it is given.
class PlainFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.plain_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.plain_label).text = findNavController().currentDestination?.label
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.plain_args).text = args.keySet()
            .filter { !it.startsWith("android-support-nav:") }.sorted()
            .joinToString("\n") { it + ": " + args.get(it) }
    }
}
