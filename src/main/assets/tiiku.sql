-- Sample question bank: sqlite3 tiiku.db < tiiku.sql (only the tables and columns TiikuManager reads)
PRAGMA page_size=1024;PRAGMA user_version=1;
CREATE TABLE sub_category(_id INTEGER PRIMARY KEY,info TEXT);
CREATE TABLE paper_category(_id INTEGER PRIMARY KEY,info TEXT);
CREATE TABLE category_info(category_info TEXT,sub_category INT,partition_id INT,paper_category INT,tiiku_year INT);
CREATE TABLE question(_id INTEGER PRIMARY KEY,main_question TEXT NOT NULL,image_path TEXT,tiiku_category INT NOT NULL);
CREATE TABLE sub_question(_id INTEGER PRIMARY KEY,sub_question TEXT,image_path TEXT,ask TEXT,keys TEXT,expert_tip TEXT);
CREATE TABLE tiiku(sub_category INT,partition_id INT,main_question_id INT,sub_question_id INT,tiiku_year INT);
CREATE TABLE video_catalog(_id INTEGER PRIMARY KEY,catalog_name TEXT,sub_category_id INT,video_year INT,video_category TEXT);
CREATE TABLE video_info(_id INTEGER PRIMARY KEY,catalog_id INT,video_name TEXT,video_cc_id TEXT,sub_category_id INT,video_year INT,video_category TEXT,video_length INT);
CREATE TABLE lecture_catalog(_id INTEGER PRIMARY KEY,catalog_name TEXT,sub_category_id INT,lecture_year INT,lecture_category TEXT);
CREATE TABLE lecture_info(_id INTEGER PRIMARY KEY,catalog_id INT,lecture_name TEXT,lecture_path TEXT,sub_category_id INT,lecture_year INT);
CREATE TABLE book_catalog(_id INTEGER PRIMARY KEY,catalog_name TEXT,video_name TEXT);
INSERT INTO sub_category VALUES(1,'会计基础'),(2,'财经法规');
INSERT INTO paper_category VALUES(1,'历年真题'),(2,'模拟试题');
INSERT INTO category_info VALUES('2013年真题一',1,1,1,2013),('2013年模拟一',1,2,2,2013),('2014年真题一',1,3,1,2014),('2014年真题一',2,4,1,2014);
-- tiiku_category: 0 single, 1 multiple, 2 comprehensive, 3 judge
INSERT INTO question VALUES
(1,'1.会计的基本职能是（ ）。',NULL,0),
(2,'2.下图所示账户属于（ ）。<img src="image1.png"/>',NULL,0),
(3,'3.下列属于资产的有（ ）。',NULL,1),
(4,'4.会计主体一定是法律主体。',NULL,3),
(5,'5.甲公司5月购入材料1万元，款未付；收到投资5万元，存入银行。',NULL,2),
(6,'1.借贷记账法的记账规则是（ ）。',NULL,0),
(7,'1.银行存款属于流动资产。',NULL,3),
(8,'1.库存现金限额一般按几天的零星开支核定？',NULL,0),
(9,'2.支票的提示付款期限为出票日起10日。',NULL,3);
INSERT INTO sub_question VALUES
(1,NULL,NULL,'A.核算和监督
B.预测和决策
C.计划和控制
D.分析和考核','A','会计的基本职能是核算和监督。'),
(2,NULL,NULL,'A.资产类
B.负债类
C.所有者权益类
D.损益类','A','借方登记增加的是资产类账户。'),
(3,NULL,NULL,'A.库存现金
B.应收账款
C.短期借款
D.原材料','ABD','短期借款属于负债。'),
(4,NULL,NULL,'A.对
B.错','B','法律主体一定是会计主体，反之不一定。'),
(5,'（1）购入材料应贷记哪个科目？',NULL,NULL,'应付账款','款未付，形成负债。'),
(6,'（2）收到投资应贷记哪个科目？',NULL,NULL,'实收资本',NULL),
(7,NULL,NULL,'A.有借必有贷，借贷必相等
B.有增必有减
C.收付相等','A',NULL),
(8,NULL,NULL,'A.对
B.错','A','银行存款可随时支用。'),
(9,NULL,NULL,'A.1至2天
B.3至5天
C.15天','B','一般按3至5天核定。'),
(10,NULL,NULL,'A.对
B.错','A',NULL);
INSERT INTO tiiku VALUES(1,1,1,1,2013),(1,1,2,2,2013),(1,1,3,3,2013),(1,1,4,4,2013),(1,1,5,5,2013),(1,1,5,6,2013),(1,2,6,7,2013),(1,3,7,8,2014),(2,4,8,9,2014),(2,4,9,10,2014);
INSERT INTO video_catalog VALUES(1,'第一章 总论',1,2014,'基础班'),(2,'第一章 支付结算',2,2014,'基础班'),(3,'第二章 会计科目',1,2014,'基础班');
INSERT INTO video_info VALUES(1,1,'1.1 会计概述','CC0001',1,2014,'基础班',600),(2,1,'1.2 会计要素','CC0002',1,2014,'基础班',600),(3,1,'1.3 会计等式','CC0003',1,2014,'基础班',600),(4,2,'1.1 支付结算概述','CC0004',2,2014,'基础班',600),(5,3,'2.1 会计科目','CC0005',1,2014,'基础班',600);
INSERT INTO lecture_catalog VALUES(1,'会计基础讲义',1,2014,'基础班'),(2,'财经法规讲义',2,2014,'基础班');
INSERT INTO lecture_info VALUES(1,1,'第一章 总论','1.htm',1,2014),(2,1,'第二章 会计要素','2.htm',1,2014),(3,1,'第三章 账户','3.htm',1,2014),(4,2,'第一章 支付结算','1.htm',2,2014);
