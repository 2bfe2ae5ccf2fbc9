/*
 * Reads and writes the local product and category tables through LitePal queries and raw
 * SQLiteDatabase calls, each scoped to one store by appMallStoreId. The paged product queries and
 * countProducts share the WHERE clause from buildWhereClause, so a page and its total use the same
 * filter. Both save methods run in one transaction and upsert row by row, selecting first to
 * choose between update and insert. saveCategories clears the store's categories before writing.
 * Most lookups swallow exceptions and return null or 0.
 */
package com.brivofen.calc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivofen.api.bean.req.ReqProduct;
import com.brivofen.api.bean.store.Category;
import com.brivofen.api.bean.store.Product;
import com.brivofen.core.util.DateUtil;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.ListUtils;
import com.brivofen.core.util.Logger;
import com.brivofen.core.util.StringUtils;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.ptutu.global.LocalDB;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class ProductDbHelper {

    /**
     * Shared instance; getInstance creates it lazily and clearInstance resets it to null.
     */
    public static ProductDbHelper instance;

    private String logTag = "DBHelper";

    /**
     * Selects LocalDB's default database, so every new instance selects it again before querying.
     */
    public ProductDbHelper() {
        LocalDB.getInstance().useDefDB();
    }

    /**
     * Takes the lock only while no instance exists. The second null check stops two waiting
     * threads from both constructing one.
     */
    public static ProductDbHelper getInstance() {
        if (instance == null) {
            synchronized (ProductDbHelper.class) {
                if (instance == null) {
                    instance = new ProductDbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * After this, the next getInstance call builds a new helper and runs useDefDB again.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Returns null when no category matches the store and sid, or when the query throws.
     */
    public Category findCategory(long appMallStoreId, long categoryId) {
        Category category = null;
        try {
            category = DataSupport.where("appMallStoreId =" + appMallStoreId + " and sid =" + categoryId).findFirst(Category.class);
        } catch (Exception e) {

        }
        return category;
    }

    public Product findPreviousProduct(long pid, long appMallStoreId, long sort) {
        Product product = null;
        try {
            // Fetches at most two rows with sort at or below the given value, highest first. Two
            // rows suffice as long as the current product appears at most once among them.
            List<Product> products = DataSupport.where("appMallStoreId =? and deleted = 0 and sort<=?",
                    "" + appMallStoreId, "" + sort).order("sort desc").limit(2).find(Product.class);
            if (!ListUtils.isEmpty(products)) {
                for (int i = 0; i < products.size(); i++) {
                    // Example: with the current pid at sort 10 and another product at sort 8, the
                    // sort-10 row is skipped and the sort-8 product is returned. If only the
                    // current product matches, the result is null.
                    if (products.get(i).pid != pid && products.get(i).sort <= sort) {
                        product = products.get(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        return product;
    }

    /**
     * Returns one page ordered by req.orderBy when it is set, otherwise by sort descending.
     * Returns null, not an empty list, when anything throws.
     */
    public List<Product> findSortedProducts(ReqProduct req) {
        try {
            String whereClause = buildWhereClause(req);
            if (!StringUtils.isEmpty(req.orderBy)) {
                // This rewrites req.orderBy in place, so the caller's request holds
                // "lastUpdateTime" afterwards.
                if (req.orderBy.equalsIgnoreCase("createTime")) {
                    req.orderBy = "lastUpdateTime";
                }
                String direction = orderDirection(req.order);
                // Example: orderBy " price " with order "DESC" becomes the clause price desc, with
                // price wrapped in double quotes as an identifier.
                String orderClause = quoteColumn(req.orderBy) + " " + direction;
                return DataSupport.where(whereClause).order(orderClause).offset(req.offset).limit(req.limit).find(Product.class);
            } else {
                return DataSupport.where(whereClause).order("sort desc").offset(req.offset).limit(req.limit).find(Product.class);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return null;
    }

    /**
     * Same paging and null-on-error contract as findSortedProducts, but the sort column is always
     * categorySort. req.orderBy only decides whether req.order sets the direction; without it the
     * direction is desc.
     */
    public List<Product> findProducts(ReqProduct req) {
        try {
            String whereClause = buildWhereClause(req);
            if (!StringUtils.isEmpty(req.orderBy)) {
                String direction = orderDirection(req.order);
                String orderClause = "categorySort " + direction;
                return DataSupport.where(whereClause).order(orderClause).offset(req.offset).limit(req.limit).find(Product.class);
            } else {
                return DataSupport.where(whereClause).order("categorySort desc").offset(req.offset).limit(req.limit).find(Product.class);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return null;
    }

    /**
     * Any value other than "desc" (ignoring case and surrounding spaces), including null or empty,
     * yields "asc".
     */
    private static String orderDirection(String order) {
        if (!StringUtils.isEmpty(order) && "desc".equalsIgnoreCase(order.trim())) {
            return "desc";
        }
        return "asc";
    }

    /**
     * Trims the name, doubles any embedded double quotes and wraps it in double quotes, so SQLite
     * reads it as a column identifier; for example, a"b becomes "a""b". The column must not be
     * null.
     */
    private static String quoteColumn(String column) {
        return "\"" + column.trim().replace("\"", "\"\"") + "\"";
    }

    /**
     * Matches only rows that are not deleted. Returns null when none match or the query throws.
     */
    public Product findProduct(long pid, long appMallStoreId) {
        Product product = null;
        try {
            product = DataSupport.where("pid=? and appMallStoreId =? and deleted = 0",
                    "" + pid, "" + appMallStoreId).findFirst(Product.class);
        } catch (Exception e) {

        }
        return product;
    }

    public Product findNextProduct(long pid, long appMallStoreId, long sort) {
        Product product = null;
        try {
            // Mirror of findPreviousProduct: takes at most two rows with sort at or above the
            // given value, lowest first. Returns the first whose pid differs from the given one,
            // or null.
            List<Product> products = DataSupport.where("appMallStoreId =? and deleted = 0 and sort>=?",
                    "" + appMallStoreId, "" + sort).order("sort asc").limit(2).find(Product.class);
            if (!ListUtils.isEmpty(products)) {
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).pid != pid && products.get(i).sort >= sort) {
                        product = products.get(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        return product;
    }

    /**
     * Returns categories that have products and whose expireTime, compared as text against the
     * current time in yyyy-MM-dd HH:mm:ss form, has not passed. Exceptions propagate to the
     * caller.
     */
    public List<Category> findActiveCategories(long appMallStoreId) {
        String time = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
        return DataSupport.where("appMallStoreId =" + appMallStoreId + " and expireTime>=? and productCount>0", time)
                .order("sort desc").find(Category.class);
    }

    // the second id takes no part in the query
    public List<Category> findChildCategoriesAtOffset(long appMallStoreId, long unusedId, long parentId, int offset, int limit) {
        // Pages the child categories of parentId within the store, highest sort first. Exceptions
        // reach the caller.
        return DataSupport.where("appMallStoreId =" + appMallStoreId + " and parentId =" + parentId).order("sort desc")
                .offset(offset).limit(limit).find(Category.class);
    }

    /**
     * Runs the same query as findChildCategoriesAtOffset, without the extra id.
     */
    public List<Category> findChildCategories(long appMallStoreId, long parentId, int offset, int pageSize) {
        return DataSupport.where("appMallStoreId =" + appMallStoreId + " and parentId =" + parentId).order("sort desc")
                .offset(offset).limit(pageSize).find(Category.class);
    }

    public int countProducts(ReqProduct req) {

        try {
            // Counts all rows for the same filter the paged queries use, ignoring offset and
            // limit; returns 0 on any error.
            String whereClause = buildWhereClause(req);
            return DataSupport.where(whereClause).count(Product.class);
        } catch (Exception e) {

        }

        return 0;
    }

    public String buildWhereClause(ReqProduct req) {
        String where = " appMallStoreId = " + req.appMallStoreId;
        // At most one flag filter applies, checked in this order: new arrival, recommended,
        // special price. With onlyNewArrival and onlyRecommended both 1, only newArrival is added.
        if (req.onlyNewArrival == 1) {
            where += " and newArrival =" + req.onlyNewArrival;
        } else if (req.onlyRecommended == 1) {
            where += " and recommended =" + req.onlyRecommended;
        } else if (req.onlySpecialPrice == 1) {
            where += " and specialPrice =" + req.onlySpecialPrice;
        }

        // The commas make the pattern match a whole id in a comma-delimited categoryPath: 12
        // matches ",3,12," but not ",112,". A path without leading and trailing commas cannot
        // match its first or last id.
        if (req.categoryId > 0) {
            where += " and categoryPath like '%," + req.categoryId + ",%'";
        }

        // A non-empty search word matches as a substring of productNumber, barcode1, title1 or
        // categoryName.
        if (!StringUtils.isEmpty(req.searchWord)) {
            // quotes are doubled so the search word stays inside the SQL literal
            String word = req.searchWord.replace("'", "''");
            where += " and (productNumber like '%" + word + "%' or barcode1 like '%" + word + "%' or title1 like '%" + word
                    + "%' or title1 like '%" + word
                    + "%' or categoryName like '%" + word + "%')";
        }
        return where;
    }

    /**
     * Synchronized on the helper, so concurrent saves through the shared instance run one after
     * another.
     */
    public synchronized void saveCategories(List<Category> categories, long appMallStoreId) {
        try {
            SQLiteDatabase db = Connector.getDatabase();
            db.beginTransaction();
            try {
                String andWhereClause = "appMallStoreId = ?";
                String[] whereArgs = new String[]{
                        "" + appMallStoreId

                };
                // Removes every category of the store first, so the given list replaces the old
                // set. Categories missing from the list are gone once the transaction commits.
                db.delete("category", andWhereClause, whereArgs);
                // Element 0 is stored as lastUpdateTime and element 1 as expireTime on every row;
                // findActiveCategories later filters on expireTime.
                String[] timeAndExpire = KFTApplication.getInstance().getTimeAndExpire(5, 5);

                for (Category c : categories) {
                    ContentValues values = new ContentValues();
                    // Also writes the store id back into the caller's Category objects.
                    c.appMallStoreId = appMallStoreId;
                    values.put("appMallStoreId", c.appMallStoreId);
                    values.put("sid", c.sid);
                    values.put("sort", c.sort);
                    values.put("categorySort", c.categorySort);
                    values.put("rootSort", c.rootSort);
                    values.put("rootId", c.rootId);
                    values.put("name", c.name);
                    values.put("name2", c.name2);
                    values.put("code", c.code);
                    values.put("productCount", c.productCount);
                    values.put("lastUpdateTime", timeAndExpire[0]);
                    values.put("expireTime", timeAndExpire[1]);
                    // A category without an image gets imageId 0 and an empty imageJson. Empty
                    // children give an empty childrenJson rather than null.
                    String imageJson = "";
                    if (c.image != null) {
                        values.put("imageId", c.image.id);
                        imageJson = Json2Bean.toJsonFromBean(c.image);
                    } else {
                        values.put("imageId", 0);
                    }
                    values.put("imageJson", imageJson);
                    String childrenJson = "";
                    if (!ListUtils.isEmpty(c.children)) {
                        childrenJson = Json2Bean.toJsonFromBean(c.children);
                    }
                    values.put("childrenJson", childrenJson);
                    values.put("parentId", c.parentId);
                    values.put("level", c.level);
                    String existWhere = "appMallStoreId = ? and sid = ? ";
                    String[] existWhereArgs = new String[]{
                            String.valueOf(appMallStoreId),
                            String.valueOf(c.sid)
                    };
                    // After the delete above, a row can only be found here if an earlier entry in
                    // this list had the same sid. That row is then overwritten instead of
                    // duplicated.
                    Cursor cursor = db.rawQuery("select * from Category where " + existWhere, existWhereArgs);
                    try {
                        // A row that fails is logged and skipped; the loop continues, and the
                        // transaction can still commit without that row.
                        if (cursor != null && cursor.moveToNext()) {
                            db.update("category", values, "appMallStoreId = ? and sid=?", existWhereArgs);
                        } else {
                            db.insert("category", null, values);
                        }
                    } catch (Exception e) {
                        Logger.e(logTag, e.getMessage());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // Reached only when the loop finishes. An exception thrown before this point makes
                // endTransaction roll back the delete and every write.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(logTag, e.getMessage());
            } finally {
                db.endTransaction();
            }

            Logger.d(logTag, "product category completed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike saveCategories, existing rows are kept: products flagged deleted are removed and the
     * rest are upserted by pid and store. getDatabase and beginTransaction run outside the try, so
     * a failure there reaches the caller.
     */
    public synchronized void saveProducts(List<Product> products, long appMallStoreId) {

        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();

        try {
            // Same layout as in saveCategories: element 0 is lastUpdateTime and element 1 is
            // expireTime.
            String[] timeAndExpire = KFTApplication.getInstance().getTimeAndExpire(5, 2);
            String existSQL = "select pid from product where pid = ? and appMallStoreId = ?";
            for (Product product : products) {
                String[] existWhereArgs = new String[]{
                        String.valueOf(product.pid),
                        String.valueOf(appMallStoreId)
                };
                if (product.deleted) {
                    db.delete("product", "pid = ? and appMallStoreId = ?",
                            existWhereArgs);
                } else {
                    ContentValues values = toContentValues(product);
                    values.put("lastTime", product.lastTime);
                    values.put("lastUpdateTime", timeAndExpire[0]);
                    values.put("expireTime", timeAndExpire[1]);
                    Cursor cursor = db.rawQuery(existSQL, existWhereArgs);
                    try {
                        if (cursor != null && cursor.moveToNext()) {
                            db.update("product", values, "pid = ? and appMallStoreId = ?",
                                    existWhereArgs);
                        } else {
                            // pid and store id are added only on insert, because an update's WHERE
                            // clause already fixes both.
                            values.put("pid", product.pid);
                            values.put("appMallStoreId", appMallStoreId);
                            db.insert("product", null, values);
                        }
                    } catch (Exception e) {
                        Logger.e(logTag, e.getMessage());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(logTag, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * imagesJson, skuColorsJson, hasSkuColor and sumStock are put only when present. An update
     * therefore leaves those columns unchanged when the incoming product lacks them.
     */
    private ContentValues toContentValues(Product product) {
        ContentValues values = new ContentValues();
        values.put("productNumber", product.productNumber);
        values.put("barCode1", product.barCode1);
        values.put("barCode2", product.barCode2);
        values.put("title1", product.title1);
        values.put("title2", product.title2);
        values.put("brand", product.brand);
        values.put("stockAlarm", product.stockAlarm);
        values.put("memo", product.memo);
        values.put("newArrival", product.newArrival);
        values.put("recommended", product.recommended);
        values.put("specialPrice", product.specialPrice);
        values.put("deleted", product.deleted);
        values.put("companyId", product.companyId);
        values.put("unit", product.unit);
        values.put("unitPrice", product.unitPrice);
        values.put("basePrice", product.basePrice);
        values.put("soPrice", product.soPrice);
        values.put("salability", product.salability);
        values.put("categoryName", product.categoryName);
        values.put("categoryPath", product.categoryPath);
        // imageUrl stays "" when there is no image or its staticUrl is empty.
        String imageUrl = "";
        if (product.image != null) {
            String url = product.image.staticUrl;
            if (!StringUtils.isEmpty(url)) {
                imageUrl = url;
            }
        }
        values.put("imageUrl", imageUrl);
        if (!ListUtils.isEmpty(product.images)) {
            String imagesJson = Json2Bean.toJsonFromBean(product.images);
            values.put("imagesJson", imagesJson);
        }

        if (!ListUtils.isEmpty(product.skuColors)) {
            String skuColorsJson = Json2Bean.toJsonFromBean(product.skuColors);
            values.put("skuColorsJson", skuColorsJson);
            // hasSkuColor is only ever set to true here; a product without SKU colors does not
            // reset it on update.
            values.put("hasSkuColor", true);
        }
        if (product.statistic != null) {
            values.put("sumStock", product.statistic.sumStock);
        }
        values.put("colorsJson", product.colorsJson);
        values.put("sizesJson", product.sizesJson);
        values.put("sort", product.sort);
        values.put("categorySort", product.categorySort);
        return values;
    }
}
