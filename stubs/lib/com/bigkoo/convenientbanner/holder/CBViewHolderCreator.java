/* Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner), not served here: makes
 * the holder that draws one banner page. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
