package x0;

import androidx.lifecycle.MutableLiveData;

/**
 * The camera controller's observable state: w the tap-to-focus state (2 focused, 3 not focused,
 * 4 failed).
 */
public class b_2 {
    public final MutableLiveData<Integer> w = new MutableLiveData<>();
}
