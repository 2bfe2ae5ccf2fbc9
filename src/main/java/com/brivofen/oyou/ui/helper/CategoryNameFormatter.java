package com.brivofen.oyou.ui.helper;

import com.brivofen.api.bean.order.CartDetail;
import com.brivofen.api.bean.store.Category;
import com.brivofen.api.bean.store.Product;
import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.bean.AppUserSaleOrderDetail;

/**
 * Builds the names shown for categories, products, cart lines and order lines. Each of them
 * carries two names (name/name2, title1/title2).
 * <p>
 * The int title mode is the bit mask of KFTApplication.getShowTitleMode(): 1 shows title1, 2 shows
 * title2, 3 shows both as "title1/title2"; an empty title is left out with its slash, so mode 0 or
 * two empty titles give "". The boolean overloads take KFTApplication.isZH_CN(): zh_CN shows the
 * first name, every other language the second one, falling back to the other when it is empty.
 */
public class CategoryNameFormatter {

    public CategoryNameFormatter() {
    }

    /**
     * Category name by the SHOW_CATEGORY1 / SHOW_CATEGORY2 switches: name, name2 or both joined by
     * separator, e.g. "Shoes/Zapatos" with "/".
     */
    public String format(Category category, boolean showName1, boolean showName2, String separator) {
        return join(showName1 ? category.name : null, showName2 ? category.name2 : null, separator);
    }

    public String getDisplayName(Category category, boolean zhCn) {
        return pick(category.name, category.name2, zhCn);
    }

    public String format(Product product, boolean zhCn) {
        return pick(product.title1, product.title2, zhCn);
    }

    public String format(Product product, int titleMode) {
        return getTitle(product, titleMode);
    }

    public String getTitle(Product product, int titleMode) {
        return join((titleMode & 1) != 0 ? product.title1 : null,
                (titleMode & 2) != 0 ? product.title2 : null, "/");
    }

    public String format(AppUserSaleOrderDetail detail, boolean zhCn) {
        return pick(detail.productTitle1, detail.productTitle2, zhCn);
    }

    public String formatName(CartDetail detail, boolean zhCn) {
        return pick(detail.title1, detail.title2, zhCn);
    }

    private String pick(String first, String second, boolean zhCn) {
        String name = zhCn ? first : second;
        if (StringUtils.isEmpty(name)) {
            name = zhCn ? second : first;
        }
        return StringUtils.isEmpty(name) ? "" : name;
    }

    private String join(String first, String second, String separator) {
        boolean hasFirst = !StringUtils.isEmpty(first);
        boolean hasSecond = !StringUtils.isEmpty(second);
        if (hasFirst && hasSecond) {
            return first + separator + second;
        }
        return hasFirst ? first : (hasSecond ? second : "");
    }
}
