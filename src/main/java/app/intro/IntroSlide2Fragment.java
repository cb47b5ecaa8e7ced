/*
 * Second intro page. It inflates intro_slide_2 without attaching it, and the hosting pager places
 * the returned view.
 */
package app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenvalor.portafolio.R;

public class IntroSlide2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.intro_slide_2, container, false);
    }
}
