package com.youth.banner.a;

/**
 * Stand-in for the banner library's click listener (library not served here).
 * a(position) is called with the index of the tapped image in the banner's list.
 */
public interface b_2 {

    void a(int position);
}
