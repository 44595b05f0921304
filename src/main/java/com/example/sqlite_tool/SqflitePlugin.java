/*
 * Exposes SQLite operations to uni-app JavaScript as a Weex module. Each exported method reads its
 * parameters from a JSON object or plain string and works on the BriteDatabase from getDB. It
 * replies through the JSCallback with a JSON map whose code is 1 on success, 0 on failure (with
 * the exception text under "error" when one was thrown) and 2 when parameters are missing. Inserts
 * and updates turn JSON rows into ContentValues via cursorRowToMap, and query turns cursor rows
 * back into JSON via backDataInfo. The batch methods wrap their statements in one SqlBrite
 * transaction.
 */
package com.example.sqlite_tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.math.BigDecimal;
import java.util.Set;

import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import io.reactivex.observers.DisposableObserver;

public class SqflitePlugin extends UniDestroyableModule {

    private SQLiteDatabase sqliteDatabase;

    /**
     * Asks DbUtils.getInstance for the database on every operation, passing the Android context of
     * the hosting Weex instance (mWXSDKInstance, inherited from the module base class). Every
     * exported method goes through here, so what DbUtils returns decides which database all calls
     * hit.
     */
    private BriteDatabase getDB() {
        Context context = this.mWXSDKInstance.getContext();
        return DbUtils.getInstance(context);
    }

    @Override
    public void destroy() {
    }


     /**
      * Opens nothing itself: it clears the static DbUtils.db and stores name in DbUtils.dbname,
      * shared state that later getDB calls reach through DbUtils.getInstance. Like every exported
      * method here it is annotated uiThread = true, so the bridge runs it on the Android main
      * thread.
      */
     @JSMethod(uiThread = true)
    public void initDB(String name) {
        DbUtils.db = null;
        DbUtils.dbname = name;
    }


      /**
       * Runs one arbitrary statement with positional bind arguments, e.g. {"sql":"UPDATE t SET n=?
       * WHERE id=?","args":[2,7]} binds 2 then 7. Only a result code comes back, never rows.
       */
      @JSMethod(uiThread = true)
    public void onExecute(JSONObject data,JSCallback cb) {
        String sql = data.getString("sql");
        JSONArray args = data.getJSONArray("args");
        // A missing "args" becomes an empty list, so the bind array is still allocated, here with
        // length zero.
        if (args == null){
            args = new JSONArray();
        }
        // Elements keep the types the JSON parser produced (Integer, String, BigDecimal and so on)
        // and bind in order to the ? placeholders; the size check below only skips an empty loop.
        Object[] argsArray = new Object[args.size()];
        if(args.size() > 0){
            //添加参数数组
            for(int i = 0 ; i < args.size(); i ++){
                argsArray[i] = args.get(i);
            }
        }
        // A missing "sql" reports code 2 and nothing runs, although the args copy above has
        // already happened.
        if (sql == null){
            if (cb!= null){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",2);
                resultMap.put("msg","参数不能为空");
                cb.invoke(resultMap);
            }
        }else{
            try {
                // Any exception from preparing or executing the statement lands in the catch,
                // which adds its message under "error" and also logs the map.
                getDB().execute(sql,argsArray);
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",1);
                resultMap.put("msg","成功");
                if (cb!= null){
                    cb.invoke(resultMap);
                }
            }catch (Exception e){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",0);
                resultMap.put("msg","失败");
                resultMap.put("error",e.getLocalizedMessage());
                if (cb!= null){
                    cb.invoke(resultMap);
                }
                Log.e("han","错误"+resultMap.toJSONString());
            }
        }

    }


    /**
     *删除
     */
     @JSMethod(uiThread = true)
    public void removeData(JSONObject data,JSCallback cb) {
        // Both tableName and where are required here, so deleting every row needs a where that
        // matches all rows, such as "1=1".
        String tableName = data.getString("tableName");
        String where = data.getString("where");
        JSONArray args = data.getJSONArray("args");
        if (args == null){
            args = new JSONArray();
        }
        // Unlike onExecute, delete takes string arguments, so each element is converted with
        // toString: [5,"a"] becomes ["5","a"].
        String[] argsArray = new String[args.size()];
        if(args.size() > 0){
            //添加参数数组
            for(int i = 0 ; i < args.size(); i ++){
                argsArray[i] = args.get(i).toString();
            }
        }
        if (tableName == null || where == null) {
            if (cb!= null){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",2);
                resultMap.put("msg","参数不能为空");
                cb.invoke(resultMap);
            }
            return;
        }
        BriteDatabase db = getDB();
        try {
            // delete returns the number of rows removed, and only -1 counts as failure, so a where
            // that matches nothing (count 0) still reports code 1.
            long result = db.delete(tableName,where,argsArray);
            if (result == -1){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",0);
                resultMap.put("msg","失败");
                if (cb!= null){
                    cb.invoke(resultMap);
                }
                return;
            }else{
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",1);
                resultMap.put("msg","成功");
                if (cb!= null){
                    cb.invoke(resultMap);
                }
                return;
            }
        }catch (Exception e){
            JSONObject resultMap = new JSONObject();
            resultMap.put("code",0);
            resultMap.put("msg","失败");
            resultMap.put("error",e.getLocalizedMessage());
            if (cb!= null){
                cb.invoke(resultMap);
            }
        }
    }

    /**
     * 插入数据
     */
     @JSMethod(uiThread = true)
    public void insertData(JSONObject data,JSCallback cb) {
        String tableName = data.getString("tableName");
        // "data" is one row, a JSON object mapping column names to values, converted by
        // cursorRowToMap.
        JSONObject tableModalObj = data.getJSONObject("data");
        if (tableName == null || tableModalObj == null) {
            if (cb!= null){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",2);
                resultMap.put("msg","参数不能为空");
                cb.invoke(resultMap);
            }
            return;
        }
        BriteDatabase db = getDB();
        try {
            // CONFLICT_REPLACE means a row that collides on a primary key or unique constraint
            // replaces the existing row instead of failing; result is the new row id, or -1 when
            // nothing was inserted.
            long result = db.insert(tableName, SQLiteDatabase.CONFLICT_REPLACE , cursorRowToMap(tableModalObj));
            if (result == -1){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",0);
                resultMap.put("msg","失败");
                if (cb!= null){
                    cb.invoke(resultMap);
                }
                return;
            }else{
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",1);
                resultMap.put("msg","成功");
                if (cb!= null){
                    cb.invoke(resultMap);
                }
                return;
            }
        }catch (Exception e){
            JSONObject resultMap = new JSONObject();
            resultMap.put("code",0);
            resultMap.put("msg","失败");
            resultMap.put("error",e.getLocalizedMessage());
            if (cb!= null){
                cb.invoke(resultMap);
            }
        }
    }


    /**
     * Inserts every object in "datas" into one table inside a single transaction, so either all
     * rows land or, when any insert throws, none do.
     */
    @JSMethod(uiThread = true)
    public void insertDatas(JSONObject data,JSCallback cb) {
        String tableName = data.getString("tableName");
        JSONArray tableModalArray = data.getJSONArray("datas");


        if (tableName == null || tableModalArray == null) {
            if (cb!= null){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",2);
                resultMap.put("msg","参数不能为空");
                cb.invoke(resultMap);
            }
            return;
        }
        BriteDatabase db = getDB();
        // newTransaction begins the transaction; end() in the finally commits only if
        // markSuccessful was reached and rolls back otherwise.
        BriteDatabase.Transaction transaction = db.newTransaction();
        try{
            // An empty "datas" array commits an empty transaction and still reports code 1.
            for (int i = 0 ; i < tableModalArray.size() ; i ++){
                JSONObject tableModalObj = tableModalArray.getJSONObject(i);
                // With CONFLICT_ROLLBACK a constraint collision throws instead of replacing, which
                // jumps to the catch before markSuccessful. The loop stops the batch on
                // exceptions, not on returned row ids.
                db.insert(tableName, SQLiteDatabase.CONFLICT_ROLLBACK , cursorRowToMap(tableModalObj));
            }
            transaction.markSuccessful();
            JSONObject resultMap = new JSONObject();
            resultMap.put("code",1);
            resultMap.put("msg","成功");
            if (cb!= null){
                cb.invoke(resultMap);
            }

        }catch (Exception e){
            JSONObject resultMap = new JSONObject();
            resultMap.put("code",0);
            resultMap.put("msg","失败");
            resultMap.put("error",e.getLocalizedMessage());
            if (cb!= null){
                cb.invoke(resultMap);
            }
        }finally {
            // Runs whether or not an exception occurred; without it the connection would stay
            // inside an open transaction.
            transaction.end();
        }
    }

    /**
     * Builds ContentValues by matching each value's runtime type. A value of none of the listed
     * types, such as a nested object or array, is left out, so that column is untouched. Example:
     * {"id":3,"name":"a","price":1.5,"note":null} gives id 3, name "a", price 1.5 as a double and
     * note NULL.
     */
    private static ContentValues cursorRowToMap(JSONObject data) {
        ContentValues values = new ContentValues();


        //获取JSONObject的所有key
        Set<String> keySet = data.keySet();
        // 使用keySet()获取所有的 key 并遍历
        for (String key : keySet) {
            Object value  = data.get(key);
            if (value instanceof Integer){
                values.put(key, (Integer) value);
            }else if (value instanceof String){
                values.put(key, (String) value);
            }else if (value instanceof Double){
                values.put(key, (Double) value);
            }else if (value instanceof Float){
                values.put(key, (Float) value);
            }else if (value instanceof Long){
                values.put(key, (Long) value);
            }else if (value instanceof Boolean){
                // SQLite has no boolean storage class; Android binds true and false as the
                // integers 1 and 0.
                values.put(key, (Boolean) value);
            }else if (value instanceof BigDecimal){
                // Decimal numbers from the JSON parser arrive as BigDecimal and are narrowed to
                // double, so digits beyond double precision are lost; 0.1 is stored as the nearest
                // double.
                values.put(key, ((BigDecimal) value).doubleValue());
            }else if (value == null){
                values.putNull(key);
            }

        }

        return values;
    }





    /**
     *获取当前table数据总量
     */
     @JSMethod(uiThread = true)
    public void queryDataCount(JSONObject data,JSCallback cb) {
        // where is optional here; without it the count covers the whole table.
        String tableName = data.getString("tableName");
        String where = data.getString("where");
        JSONArray args = data.getJSONArray("args");
        if (args == null){
            args = new JSONArray();
        }
        Object[] argsArray = new Object[args.size()];
        if(args.size() > 0){
            //添加参数数组
            for(int i = 0 ; i < args.size(); i ++){
                argsArray[i] = args.get(i);
            }
        }
        if (tableName == null) {
            if (cb!= null){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",2);
                resultMap.put("msg","表名不能为空");
                cb.invoke(resultMap);
            }
            return;
        }
        BriteDatabase db = getDB();
        // For tableName "user", where "age > ?" and args [18] this builds "SELECT COUNT(*) FROM
        // user WHERE age > ?" with 18 bound. tableName and where go into the SQL text as given;
        // only args are bound.
        StringBuffer sql = new StringBuffer("SELECT COUNT(*) FROM ");
        sql.append(tableName);
        if (where != null){
            sql.append(" WHERE ");
            sql.append(where);
        }
        try {
            Cursor cursor = db.query(sql.toString(),argsArray);
            // COUNT(*) yields one row even when nothing matches, so this normally reads 0 rather
            // than taking the else branch.
            if (cursor.moveToNext()) {
                // The count is read as an int and returned under "data".
                int num = cursor.getInt(0);
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",1);
                resultMap.put("msg","成功");
                resultMap.put("data",num);
                if (cb!= null){
                    cb.invoke(resultMap);
                }
            } else {
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",0);
                resultMap.put("msg","失败");
                if (cb!= null){
                    cb.invoke(resultMap);
                }

                Log.e("han",resultMap.toJSONString());
            }
            cursor.close();

        }catch (Exception e){
            JSONObject resultMap = new JSONObject();
            resultMap.put("code",0);
            resultMap.put("msg","失败");
            resultMap.put("error",e.getLocalizedMessage());
            if (cb!= null){
                cb.invoke(resultMap);
            }

        }

    }

    /**
     * Converts only the cursor's current row into a JSON object keyed by column name, so the
     * caller must move the cursor onto a row first. Types follow each value's SQLite storage
     * class, not the declared column type: integers become long, reals double, text String and
     * blobs byte arrays. If two columns share a name, only the later value stays.
     */
    private JSONObject backDataInfo(Cursor cursor){

        JSONObject dataInfoDic = new JSONObject();
        String[] names = cursor.getColumnNames();
        int num = names.length;
        for (int i = 0; i < num; i++) {
            switch(cursor.getType(i)){
                case Cursor.FIELD_TYPE_NULL:{
                    dataInfoDic.put(names[i],null);
                    break;
                }
                case Cursor.FIELD_TYPE_INTEGER:{
                    dataInfoDic.put(names[i], cursor.getLong(i));
                    break;
                }
                case Cursor.FIELD_TYPE_FLOAT:{
                    dataInfoDic.put(names[i], cursor.getDouble(i));
                    break;
                }
                case Cursor.FIELD_TYPE_STRING:{
                    dataInfoDic.put(names[i], cursor.getString(i));
                    break;
                }
                case Cursor.FIELD_TYPE_BLOB:{
                    dataInfoDic.put(names[i], cursor.getBlob(i));

                    break;
                }
            }
        }

        return dataInfoDic;
    }

    /**
     * 查询数据
     */
    @JSMethod(uiThread = true)
    public void query(JSONObject data,JSCallback cb) {

        String tableName = data.getString("tableName");
        String where = data.getString("where");
        JSONArray args = data.getJSONArray("args");
        if (args == null){
            args = new JSONArray();
        }
        Object[] argsArray = new Object[args.size()];
        if(args.size() > 0){
            //添加参数数组
            for(int i = 0 ; i < args.size(); i ++){
                argsArray[i] = args.get(i);
            }
        }
        if (tableName == null) {
            if (cb!= null){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",2);
                resultMap.put("msg","表名不能为空");
                cb.invoke(resultMap);
            }
            return;
        }
        try{
            BriteDatabase db = getDB();
            StringBuffer sql = new StringBuffer("SELECT * FROM ");
            sql.append(tableName);
            if (where != null){
                sql.append(" WHERE ");
                sql.append(where);
            }
            // The first emission answers JS; take(1) then ends the subscription, so later writes to
            // the table do not run the query again.
            db.createQuery(tableName, sql.toString(),argsArray).take(1).subscribe(new DisposableObserver<SqlBrite.Query>() {
                @Override

                public void onError(Throwable e) {
                    if (cb!= null){
                        JSONObject resultMap = new JSONObject();
                        resultMap.put("code",0);
                        resultMap.put("msg","失败");
                        resultMap.put("error",e.getLocalizedMessage());
                        cb.invoke(resultMap);
                    }
                }

                @Override
                public void onComplete() {
                    // Because of take(1), completion follows the single emission and only logs;
                    // the reply was already sent from onNext.
                    Log.e("han","完成");
                }

                @Override
                public void onNext(SqlBrite.Query query) {
                    try{
                        JSONArray arrayList = new JSONArray();
                        // query.run executes the SQL at this point, and each moveToNext positions
                        // the cursor for backDataInfo. An empty result gives an empty array with
                        // code 1.
                        Cursor cursor = query.run();
                        while (cursor.moveToNext()) {
                            JSONObject dataInfo = backDataInfo(cursor);
                            arrayList.add(dataInfo);
                        }
                        cursor.close();
                        if (cb!= null){
                            JSONObject resultMap = new JSONObject();
                            resultMap.put("code",1);
                            resultMap.put("msg","成功");
                            resultMap.put("data",arrayList);
                            cb.invoke(resultMap);
                        }

                    }catch(Exception e){
                        if (cb!= null){
                            JSONObject resultMap = new JSONObject();
                            resultMap.put("code",0);
                            resultMap.put("msg","失败");
                            resultMap.put("error",e.getLocalizedMessage());
                            cb.invoke(resultMap);
                        }

                    }
                }
            });

        }catch (Exception e){
            JSONObject resultMap = new JSONObject();
            resultMap.put("code",0);
            resultMap.put("msg","失败");
            resultMap.put("error",e.getLocalizedMessage());
            if (cb!= null){
                cb.invoke(resultMap);
            }

        }
    }

    /**
     * 删除表
     */
      @JSMethod(uiThread = true)
    public void removeTable(String tableName,JSCallback cb) {
        BriteDatabase db = getDB();
        try {
            db.execute("drop table if exists " + tableName);
            JSONObject resultMap = new JSONObject();
            resultMap.put("code",1);
            resultMap.put("msg","成功");
            if (cb!= null){
                cb.invoke(resultMap);
            }

        }catch (Exception e){
            JSONObject resultMap = new JSONObject();
            resultMap.put("code",0);
            resultMap.put("msg","失败");
            resultMap.put("error",e.getLocalizedMessage());
            if (cb!= null){
                cb.invoke(resultMap);
            }
        }
    }

    /**
     * Updates the rows of one table that match where with the columns in "data", and all three are
     * required. {"tableName":"user","where":"id=?","args":[7],"data":{"name":"b"}} sets name to
     * "b" on row 7.
     */
    @JSMethod(uiThread = true)
    public void updateData(JSONObject data,JSCallback cb) {
        String tableName = data.getString("tableName");

        String where = data.getString("where");
        JSONArray args = data.getJSONArray("args");
        if (args == null){
            args = new JSONArray();
        }
        String[] argsArray = new String[args.size()];
        if(args.size() > 0){
            //添加参数数组
            for(int i = 0 ; i < args.size(); i ++){
                argsArray[i] = args.get(i).toString();
            }
        }
        JSONObject datas = data.getJSONObject("data");

        if (tableName == null || where == null || datas == null) {
            if (cb!= null){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",2);
                resultMap.put("msg","参数不能为空");
                cb.invoke(resultMap);
            }
            return;
        }
        BriteDatabase db = getDB();
        try {
            ContentValues  contentValues =  cursorRowToMap(datas);
            // update returns the number of rows changed, and only -1 maps to code 0, so zero
            // matches still reports code 1. CONFLICT_REPLACE lets a change that collides with a
            // unique constraint remove the conflicting row rather than fail.
            long result = db.update(tableName,SQLiteDatabase.CONFLICT_REPLACE,contentValues,where,argsArray);
            if (result == -1){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",0);
                resultMap.put("msg","失败");
                if (cb!= null){
                    cb.invoke(resultMap);
                }
                return;
            }else{
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",1);
                resultMap.put("msg","成功");
                if (cb!= null){
                    cb.invoke(resultMap);
                }
                return;
            }
        }catch (Exception e){
            JSONObject resultMap = new JSONObject();
            resultMap.put("code",0);
            resultMap.put("msg","失败");
            resultMap.put("error",e.getLocalizedMessage());
            if (cb!= null){
                cb.invoke(resultMap);
            }
        }

    }

    /**
     * Applies several updates to one table in a single transaction, each element of "datas"
     * carrying its own where, args and data. Any exception ends the loop, and the finally rolls
     * back every earlier update in the batch.
     */
    @JSMethod(uiThread = true)
    public void updateDatas(JSONObject data,JSCallback cb) {
        String tableName = data.getString("tableName");
        JSONArray updataArray = data.getJSONArray("datas");

        if (tableName == null || updataArray == null) {
            if (cb!= null){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",2);
                resultMap.put("msg","参数不能为空");
                cb.invoke(resultMap);
            }
            return;
        }
        BriteDatabase db = getDB();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            for (int i = 0 ; i < updataArray.size() ; i++){
                JSONObject updataObj = updataArray.getJSONObject(i);
                // where is not checked per element; a null where updates every row of the table.
                String where = updataObj.getString("where");
                // A missing "data" makes cursorRowToMap throw on the null, which aborts and rolls
                // back the whole batch.
                JSONObject datas = updataObj.getJSONObject("data");
                JSONArray args = updataObj.getJSONArray("args");
                if (args == null){
                    args = new JSONArray();
                }
                String[] argsArray = new String[args.size()];
                if(args.size() > 0){
                    //添加参数数组
                    for(int j = 0 ; j < args.size(); j ++){
                        argsArray[j] = args.get(j).toString();
                    }
                }
                // CONFLICT_ROLLBACK throws on a constraint collision, so one conflicting element
                // undoes the batch.
                db.update(tableName, SQLiteDatabase.CONFLICT_ROLLBACK, cursorRowToMap(datas), where, argsArray);
            }
            transaction.markSuccessful();
            JSONObject resultMap = new JSONObject();
            resultMap.put("code",1);
            resultMap.put("msg","成功");
            if (cb!= null){
                cb.invoke(resultMap);
            }

        }catch (Exception e){
            Log.e("han","失败");
            JSONObject resultMap = new JSONObject();
            resultMap.put("code",0);
            resultMap.put("msg","失败");
            resultMap.put("error",e.getLocalizedMessage());
            if (cb!= null){
                cb.invoke(resultMap);
            }
        }finally {
            transaction.end();
        }
    }


    /**
     * Deletes with several where clauses on one table in one transaction;
     * "datas":[{"where":"id=?","args":[1]},{"where":"id=?","args":[2]}] removes rows 1 and 2, or
     * neither if an exception occurs.
     */
    @JSMethod(uiThread = true)
    public void removeDatas(JSONObject data,JSCallback cb) {
        String tableName = data.getString("tableName");
        JSONArray deleteArray = data.getJSONArray("datas");
        data.getJSONArray("argsData");

        if (tableName == null || deleteArray == null) {
            if (cb!= null){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",2);
                resultMap.put("msg","参数不能为空");
                cb.invoke(resultMap);
            }
            return;
        }
        BriteDatabase db = getDB();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            for (int i = 0 ; i < deleteArray.size() ; i++){
                JSONObject sqlObj = deleteArray.getJSONObject(i);
                // A null where in an element deletes every row of the table.
                String where = sqlObj.getString("where");
                JSONArray args = sqlObj.getJSONArray("args");
                if (args == null){
                    args = new JSONArray();
                }
                String[] argsArray = new String[args.size()];
                if(args.size() > 0){
                    //添加参数数组
                    for(int j = 0 ; j < args.size(); j ++){
                        argsArray[j] = args.get(j).toString();
                    }
                }

                // Row counts are not checked, so an element that deletes nothing still lets the
                // batch succeed.
                db.delete(tableName,where,argsArray);
            }
            transaction.markSuccessful();
            JSONObject resultMap = new JSONObject();
            resultMap.put("code",1);
            resultMap.put("msg","成功");
            if (cb!= null){
                cb.invoke(resultMap);
            }

        }catch (Exception e){
            Log.e("han","失败");

            JSONObject resultMap = new JSONObject();
            resultMap.put("code",0);
            resultMap.put("msg","失败");
            resultMap.put("error",e.getLocalizedMessage());
            if (cb!= null){
                cb.invoke(resultMap);
            }
        }finally {
            transaction.end();
        }
    }



     /**
      * Uses its own codes: 1 when the table exists, 0 when it does not, and 2 both for a null name
      * and for an exception.
      */
     @JSMethod(uiThread = true)
    public void isTableExist(String tableName,JSCallback cb) {

        BriteDatabase db = getDB();

        if (tableName != null){
            try {
                // sqlite_master lists the schema, and filtering on type 'table' means a view or
                // index with that name does not count. The name is trimmed and bound, so " user "
                // checks "user", compared with SQLite's default case-sensitive text comparison.
                String sql = "select count(*)" +
                        " as c from Sqlite_master " +
                        " where type ='table' and name = ? ";//判断表是否存在

                Cursor cursor = db.query(sql, tableName.trim());
                // count(*) returns one row, so the outer else is only a fallback for an empty
                // cursor.
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        JSONObject resultMap = new JSONObject();
                        resultMap.put("code",1);
                        resultMap.put("msg","存在");
                        if (cb!= null){
                            cb.invoke(resultMap);
                        }
                        Log.e("han",resultMap.toJSONString());
                    } else {
                        JSONObject resultMap = new JSONObject();
                        resultMap.put("code",0);
                        resultMap.put("msg","不存在");
                        if (cb!= null){
                            cb.invoke(resultMap);
                        }

                        Log.e("han",resultMap.toJSONString());
                    }
                } else {
                    JSONObject resultMap = new JSONObject();
                    resultMap.put("code",0);
                    resultMap.put("msg","不存在");
                    if (cb!= null){
                        cb.invoke(resultMap);
                    }

                    Log.e("han",resultMap.toJSONString())   ;
                }
                cursor.close();
            }catch (Exception e){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",2);
                resultMap.put("msg","失败");
                resultMap.put("error",e.getLocalizedMessage());
                if (cb!= null){
                    cb.invoke(resultMap);
                }
            }
        }else{
            if (cb!= null){
                JSONObject resultMap = new JSONObject();
                resultMap.put("code",2);
                resultMap.put("msg","参数不能为空");
                cb.invoke(resultMap);
            }
        }

    }

}
