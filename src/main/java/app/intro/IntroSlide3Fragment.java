/*
 * Final intro page, where the user accepts the terms. It pushes the quit button below the status
 * bar. The quit button finishes the activity with result code 422. After the first real layout
 * pass, the page scrolls its AdvancedScrollView to the very bottom and calls
 * setShouldScroll(false) on it. The checkbox shows HTML text with two tappable links, uses a blue
 * tint, and reports every checked change to the hosting IntroActivity through setTermsAccepted.
 */
package app.intro;


import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenvalor.portafolio.R;
import com.zenvalor.portafolio.Utils.CustomCheckBox;
import com.zenvalor.portafolio.Utils.CustomTextView;
import com.zenvalor.portafolio.Utils.Intro.AdvancedScrollView;
import com.zenvalor.portafolio.Utils.Intro.IntroActivity;

public class IntroSlide3Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.intro_slide_3, container, false);
        final CustomCheckBox agreeCheckBox = v.findViewById(R.id.agreeTnPP);
        final CustomTextView quitBtn = v.findViewById(R.id.quit);
        //Place the quit button below the status bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quitBtn.getLayoutParams();
        // The top margin equals the status bar height from getStatusBarHeight, which is 0 when
        // that resource is missing.
        params.setMargins(0, getStatusBarHeight(), 0, 0);
        quitBtn.setLayoutParams(params);
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller of this activity receives result code 422 in its onActivityResult.
                getActivity().setResult(422);
                getActivity().finish();
            }
        });
        final AdvancedScrollView scrollView = v.findViewById(R.id.advancedScrollView);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before the first layout the height is 0. The listener keeps waiting until the
                // scroll view has a real size.
                int containerHeight = scrollView.getHeight();

                if (containerHeight > 0) {
                    // The listener removes itself so the jump to the bottom happens only once, not
                    // on every later layout.
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The content height is the bottom of the last child plus bottom padding.
                    // Example: a container of 800, a child bottom of 2000, padding of 16 and
                    // scrollY of 0 give 2016, so scrollBy moves 1216 and leaves the bottom edge in
                    // view.
                    int contentHeight = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + scrollView.getPaddingBottom();
                    int scrollToBottomY = contentHeight - containerHeight - scrollView.getScrollY();
                    scrollView.scrollBy(0, scrollToBottomY);
                    scrollView.setShouldScroll(false);
                }
            }
        });

        // A negative attribute in a state set means "not in that state". The first row therefore
        // matches unchecked and the second matches checked.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked }, // unchecked
                new int[] {  android.R.attr.state_checked }  // checked
        };
        // Both states use blue, so the box tint does not change when it is checked.
        int[] colors = new int[] {
                ContextCompat.getColor(getContext(), R.color.blue),
                ContextCompat.getColor(getContext(),R.color.blue)
        };
        ColorStateList myList = new ColorStateList(states, colors);
        agreeCheckBox.setButtonTintList(myList);
        // From API 24 the two-argument fromHtml with legacy mode is used. Older versions use the
        // single-argument form. The text is the same in both cases.
        agreeCheckBox.setText((Build.VERSION.SDK_INT >= 24)
                ? (Html.fromHtml(
                "I agree to " +
                    "<a href=\"http://docs.example/terms.html\" style=\"text-decoration:none;\"><b>Terms</b></a>" +
                    " and " +
                    "<a href=\"http://docs.example/policy.html\"  style=\"text-decoration:none;\"><b>Privacy Policy</b></a>."
                    , Html.FROM_HTML_MODE_LEGACY)
                    ) :
                    (Html.fromHtml(
                    "I agree to " +
                    "<a href=\"http://docs.example/terms.html\" style=\"text-decoration:none;\"><b>Terms</b></a>" +
                    " and " +
                    "<a href=\"http://docs.example/policy.html\"  style=\"text-decoration:none;\"><b>Privacy Policy</b></a>." )
                    ));
        // LinkMovementMethod makes the anchor spans respond to taps, so each link opens its own
        // page.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

        agreeCheckBox.setClickable(true);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // A null getActivity() skips the update; otherwise it must be an IntroActivity or the
                    // cast throws. The terms flag always mirrors the box.
                    if (((IntroActivity) getActivity()) == null)
                        return;
                        ((IntroActivity) getActivity()).setTermsAccepted(true);
                } else {  if (((IntroActivity) getActivity()) == null)
                return;
                    ((IntroActivity) getActivity()).setTermsAccepted(false);
                }
            }
        });
        return v;
    }
    //Height of the status bar in pixels, or 0 when the resource is missing.
    public int getStatusBarHeight() {
        int result = 0;
        // The platform's status_bar_height dimen is looked up by name. getIdentifier returns 0
        // when the name is not found, which is what the check below relies on.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
