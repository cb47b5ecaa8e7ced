/*
 * First intro page. It inflates intro_slide_1 with attachToRoot false, because the pager adds the
 * returned view to the container itself.
 */
package app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenvalor.portafolio.R;

public class IntroSlide1Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.intro_slide_1, container, false);
    }
}
