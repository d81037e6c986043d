-- Region data for assets/localarea3.db (read through AreaUtil). Rebuild from src/main:
--   rm -f assets/localarea3.db && sqlite3 assets/localarea3.db < db/localarea3.sql
--
-- region_type: 0 the 全国 root, 1 province, 3 city (SelectCityActivity lists type 3).
-- region_id: the national division code (GB/T 2260); provinces hang under the root (id 1).
-- py: full pinyin; prefix: its first letter, upper case (the city list's letter index).
-- recommended: hot city; is_open: the service is open there.
-- Cities come before provinces: getregionIdByName takes the first row whose name matches, so
-- for 北京 and 上海 (each both a province and a city) it must meet the city row first.

CREATE TABLE region (
    region_id   INTEGER NOT NULL,
    parent_id   INTEGER NOT NULL,
    region_name TEXT    NOT NULL,
    region_type INTEGER NOT NULL,
    py          TEXT,
    prefix      TEXT,
    recommended INTEGER NOT NULL DEFAULT 0,
    is_open     INTEGER NOT NULL DEFAULT 0
);

-- cities
INSERT INTO region VALUES (110100, 110000, '北京', 3, 'beijing',   'B', 1, 1);
INSERT INTO region VALUES (310100, 310000, '上海', 3, 'shanghai',  'S', 1, 1);
INSERT INTO region VALUES (440100, 440000, '广州', 3, 'guangzhou', 'G', 1, 1);
INSERT INTO region VALUES (440300, 440000, '深圳', 3, 'shenzhen',  'S', 1, 1);
INSERT INTO region VALUES (440400, 440000, '珠海', 3, 'zhuhai',    'Z', 0, 1);
INSERT INTO region VALUES (330100, 330000, '杭州', 3, 'hangzhou',  'H', 1, 1);
INSERT INTO region VALUES (330200, 330000, '宁波', 3, 'ningbo',    'N', 0, 0);
INSERT INTO region VALUES (510100, 510000, '成都', 3, 'chengdu',   'C', 1, 1);
INSERT INTO region VALUES (530100, 530000, '昆明', 3, 'kunming',   'K', 0, 1);
INSERT INTO region VALUES (532900, 530000, '大理', 3, 'dali',      'D', 0, 1);
INSERT INTO region VALUES (530700, 530000, '丽江', 3, 'lijiang',   'L', 1, 1);
INSERT INTO region VALUES (460100, 460000, '海口', 3, 'haikou',    'H', 0, 0);
INSERT INTO region VALUES (460200, 460000, '三亚', 3, 'sanya',     'S', 1, 1);

-- root and provinces
INSERT INTO region VALUES (1,      0, '全国', 0, 'quanguo',   'Q', 0, 1);
INSERT INTO region VALUES (110000, 1, '北京', 1, 'beijing',   'B', 0, 1);
INSERT INTO region VALUES (310000, 1, '上海', 1, 'shanghai',  'S', 0, 1);
INSERT INTO region VALUES (440000, 1, '广东', 1, 'guangdong', 'G', 0, 1);
INSERT INTO region VALUES (330000, 1, '浙江', 1, 'zhejiang',  'Z', 0, 1);
INSERT INTO region VALUES (510000, 1, '四川', 1, 'sichuan',   'S', 0, 1);
INSERT INTO region VALUES (530000, 1, '云南', 1, 'yunnan',    'Y', 0, 1);
INSERT INTO region VALUES (460000, 1, '海南', 1, 'hainan',    'H', 0, 1);
