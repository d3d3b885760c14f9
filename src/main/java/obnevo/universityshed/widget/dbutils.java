/*
 * Builds SQL text from maps and runs it through the SQL wrapper. Table and column names are
 * spliced in square brackets, while values in _insertmaps and _updaterecord are passed as ?
 * parameters from a list filled in the same order as the placeholders. The two type-name fields
 * hold empty strings until _process_globals runs.
 */
package obnevo.universityshed.widget;

import anywheresoftware.b4a.BA;

public class dbutils {
public static String _db_integer = "";
public static String _db_text = "";
public static String  _process_globals() throws Exception{
_db_integer = "INTEGER";
_db_text = "TEXT";
return "";
}
/**
 * Creates the table with the map's fields in the map's order, each with its type. An empty
 * primary key name creates none.
 */
public static String  _createtable(BA _ba,anywheresoftware.b4a.sql.SQL _sql,String _tablename,anywheresoftware.b4a.objects.collections.Map _fieldsandtypes,String _primarykey) throws Exception{
StringBuilder _sb = new StringBuilder();
_sb.append("CREATE TABLE [").append(_tablename).append("] (");
for (java.util.Map.Entry<Object,Object> _field : _fieldsandtypes.getObject().entrySet()) {
// The last character is '(' only before the first column, so a comma goes between columns but
// never right after the bracket; fields a INTEGER, b TEXT give CREATE TABLE [t] ([a] INTEGER, [b]
// TEXT).
if (_sb.charAt(_sb.length()-1)!='(') { 
_sb.append(", ");};
_sb.append("[").append(_field.getKey()).append("] ").append(_field.getValue());
// The key is compared by its string form, so a primary key name that matches no field adds no
// PRIMARY KEY clause.
if ((String.valueOf(_field.getKey())).equals(_primarykey)) { 
_sb.append(" PRIMARY KEY");};
 }
_sb.append(")");
_sql.ExecNonQuery(_sb.toString());
return "";
}
/**
 * Inserts one row per map, with the values passed as parameters, in one transaction.
 */
public static String  _insertmaps(BA _ba,anywheresoftware.b4a.sql.SQL _sql,String _tablename,anywheresoftware.b4a.objects.collections.List _listofmaps) throws Exception{
// An exception from any row skips TransactionSuccessful, so EndTransaction in the finally block
// rolls back all rows inserted so far and the exception still reaches the caller.
_sql.BeginTransaction();
try { 
for (int _i = 0; _i < _listofmaps.getSize(); _i++) {
@SuppressWarnings("unchecked")
java.util.Map<Object,Object> _m = (java.util.Map<Object,Object>) _listofmaps.Get(_i);
StringBuilder _columns = new StringBuilder();
StringBuilder _values = new StringBuilder();
anywheresoftware.b4a.objects.collections.List _args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
for (java.util.Map.Entry<Object,Object> _field : _m.entrySet()) {
// _args grows by one per field, so it is zero only before the first column and columns,
// placeholders and values stay in step; {a=1, b=x} gives ([a], [b]) VALUES (?, ?) with arguments
// 1, x.
if (_args.getSize()>0) { 
_columns.append(", ");
_values.append(", ");};
_columns.append("[").append(_field.getKey()).append("]");
_values.append("?");
_args.Add(_field.getValue());
 }
_sql.ExecNonQuery2("INSERT INTO ["+_tablename+"] ("+_columns+") VALUES ("+_values+")",_args);
 }
_sql.TransactionSuccessful();
 } 
finally {
_sql.EndTransaction();
 };
return "";
}
/**
 * Sets one field of the rows whose fields equal all the values of the where map.
 */
public static String  _updaterecord(BA _ba,anywheresoftware.b4a.sql.SQL _sql,String _tablename,String _field,Object _newvalue,anywheresoftware.b4a.objects.collections.Map _wherefieldequals) throws Exception{
StringBuilder _sb = new StringBuilder();
anywheresoftware.b4a.objects.collections.List _args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
_args.Add(_newvalue);
_sb.append("UPDATE [").append(_tablename).append("] SET [").append(_field).append("] = ? WHERE ");
for (java.util.Map.Entry<Object,Object> _where : _wherefieldequals.getObject().entrySet()) {
// _args already holds the new value, so a size above one means a condition was written before;
// {Id=3, Day=mon} gives WHERE [Id] = ? AND [Day] = ? with arguments newvalue, 3, mon.
if (_args.getSize()>1) { 
_sb.append(" AND ");};
_sb.append("[").append(_where.getKey()).append("] = ?");
_args.Add(_where.getValue());
 }
_sql.ExecNonQuery2(_sb.toString(),_args);
return "";
}
}
