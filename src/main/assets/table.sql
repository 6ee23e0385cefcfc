-- 本地数据库脚本，由utils.db.DbHelper按版本执行
-- 会话
[1]
create table if not exists rooms(id integer primary key autoincrement,convid text,userid text,type integer default 0,title text,icon text,content text,total integer default 0,unread_count integer default 0,msg_shield integer default 0,msg_tip_settings integer default 0,service_flag integer default 0,createtime integer,updatetime integer);
-- 会话成员
create table if not exists roomusers(id integer primary key autoincrement,convid text,roomid text,userid text,ownerid text,title text,icon text,service_flag integer default 0,createtime integer);
-- 聊天消息
create table if not exists msgs(id integer primary key autoincrement,msg_id text,convid text,userid text,ownerid text,msgtype integer,content text,msg_command text,status integer default 0,secs integer default 0,createtime integer,message text);
-- 黑名单
create table if not exists blackusers(id integer primary key autoincrement,userid text,blackid text,icon text,title text,notes text,createtime integer);
-- 推送消息
create table if not exists pushmsgs(id integer primary key autoincrement,roomid integer,msgid text,action text,data text,detail text,ownerid text,createtime integer);
