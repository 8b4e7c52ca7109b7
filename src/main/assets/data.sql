CREATE TABLE parameter (id INTEGER PRIMARY KEY, version REAL);
CREATE TABLE lang (id_lang INTEGER PRIMARY KEY, lang TEXT, is_ready INTEGER, page TEXT);
CREATE TABLE local (local TEXT PRIMARY KEY, language TEXT, is_ready INTEGER);
CREATE TABLE topic (id_topic INTEGER PRIMARY KEY, id_topic_parent INTEGER, need_pay INTEGER DEFAULT 0, universal_desc INTEGER DEFAULT 0, id_sort INTEGER, topic_en TEXT, topic_ru TEXT);
CREATE TABLE topic_lang (id_topic INTEGER, id_lang INTEGER, topic_en TEXT, topic_ru TEXT);
CREATE TABLE example (id_topic INTEGER, id_lang INTEGER, example TEXT, result TEXT, url TEXT, img_url TEXT, img_title TEXT, start_url TEXT);
CREATE TABLE description (id_topic INTEGER, id_lang INTEGER, local TEXT, description TEXT);
CREATE TABLE dictionary (id_lang INTEGER, keyword TEXT, description TEXT, direct_link TEXT, is_func INTEGER DEFAULT 0, is_attr INTEGER DEFAULT 0, is_object INTEGER DEFAULT 0);
INSERT INTO parameter VALUES (1, 1);
INSERT INTO lang VALUES (1, 'Swift', 1, 'swift'), (2, 'Java', 1, 'java'), (6, 'Python', 1, 'python'), (14, 'SQL', 0, 'sql');
INSERT INTO local VALUES ('en', 'English', 1), ('ru', 'Русский', 1);
INSERT INTO topic VALUES (1, 0, 0, 0, 1, 'Basics', 'Основы'), (11, 1, 0, 1, 1, 'Variables', 'Переменные'), (12, 1, 0, 0, 2, 'Loops', 'Циклы'),
    (2, 0, 0, 0, 2, 'Strings', 'Строки'), (21, 2, 0, 0, 1, 'Concatenation', 'Сцепление'), (22, 2, 1, 0, 2, 'Formatting', 'Форматирование');
INSERT INTO topic_lang VALUES (12, 6, 'Loops with for', 'Циклы for');
INSERT INTO example VALUES
    (11, 1, 'var count = 10
let name = "Ann"
print(name, count)', 'Ann 10', NULL, NULL, NULL, NULL),
    (11, 2, 'int count = 10;
String name = "Ann";
System.out.println(name + count);', 'Ann10', 'https://docs.oracle.com/javase/tutorial/java/nutsandbolts/variables.html', NULL, NULL, NULL),
    (11, 6, 'count = 10
name = "Ann"
print(name, count)', 'Ann 10', NULL, NULL, NULL, NULL),
    (11, 14, 'select 10 as count, ''Ann'' as name;', '10 | Ann', NULL, NULL, NULL, NULL),
    (12, 2, 'for (int i = 0; i < 3; i++) {
    System.out.println(i);
}', '0
1
2', NULL, NULL, NULL, NULL),
    (12, 6, 'for i in range(3):
    print(i)', '0
1
2', NULL, NULL, NULL, NULL),
    (21, 2, 'String text = "Hello" + ", world";
int size = text.length();
System.out.println(size);', '12', NULL, NULL, NULL, NULL),
    (21, 6, 'text = "Hello" + ", world"
print(len(text))', '12', NULL, NULL, NULL, NULL),
    (22, 2, 'String line = String.format("%s is %d", "Ann", 10);
System.out.println(line);', 'Ann is 10', NULL, NULL, NULL, NULL),
    (22, 6, 'line = f"{name} is {count}"
print(line)', 'Ann is 10', NULL, NULL, NULL, NULL);
INSERT INTO description VALUES
    (11, 2, 'en', 'A variable holds a value under a name.'), (11, 2, 'ru', 'Переменная хранит значение под именем.'),
    (1, 2, 'en', 'The first steps.'), (1, 6, 'en', 'The first steps.'), (1, 2, 'ru', 'Первые шаги.'),
    (21, 2, 'en', 'The + operator joins strings.'), (21, 6, 'en', 'The + operator joins strings.'),
    (21, 2, 'ru', 'Оператор + сцепляет строки.');
INSERT INTO dictionary VALUES
    (2, 'println', '', 'https://docs.oracle.com/javase/8/docs/api/java/io/PrintStream.html#println-java.lang.String-', 1, 0, 0),
    (2, 'length|text', 'The number of characters in the string.', '', 1, 0, 0),
    (2, 'print123', '', '', 0, 0, 0),
    (6, 'print', 'Prints the values, separated by spaces.', 'https://docs.python.org/3/library/functions.html#print', 1, 0, 0),
    (6, 'len', 'The number of items of a sequence.', 'https://docs.python.org/3/library/functions.html#len', 1, 0, 0);
