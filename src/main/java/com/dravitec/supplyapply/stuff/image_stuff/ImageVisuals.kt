package com.dravitec.supplyapply.stuff.image_stuff

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dravitec.supplyapply.R
import kotlinx.android.synthetic.main.activity_image_visuals.*

// Shows the images it is given, opening at the given position, under the given title.
class ImageVisuals : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_visuals)
        title = intent.getStringExtra("catname")
        visuals_pager.adapter = ImagePageAdaptor(this, intent.getStringArrayListExtra("images") ?: ArrayList())
        visuals_pager.currentItem = intent.getIntExtra("position", 0)
    }
}
