CREATE TABLE applications (
	id INTEGER PRIMARY KEY,
	title TEXT,
	info TEXT,
	uid TEXT,
	icon TEXT,
	download TEXT,
	download_url TEXT,
	developer TEXT,
	facebook TEXT,
	rating INTEGER,
	show_in_widget INTEGER,
	theme INTEGER,
	weight INTEGER
);
CREATE TABLE application_screenshots (
	id INTEGER PRIMARY KEY,
	application INTEGER,
	url TEXT,
	weight INTEGER
);
CREATE TABLE banners (
	id INTEGER PRIMARY KEY,
	title TEXT,
	info TEXT,
	icon TEXT,
	url TEXT,
	theme INTEGER,
	weight INTEGER
);
CREATE TABLE categories (
	id INTEGER PRIMARY KEY,
	title TEXT,
	info TEXT,
	icon TEXT,
	type INTEGER,
	theme INTEGER
);
CREATE TABLE category_items (
	parent INTEGER,
	item INTEGER,
	type INTEGER,
	weight INTEGER
);
CREATE TABLE config (
	id INTEGER PRIMARY KEY,
	timestamp INTEGER,
	mcc INTEGER,
	mnc INTEGER,
	push_enabled INTEGER
);
CREATE TABLE grid (
	id INTEGER PRIMARY KEY,
	type INTEGER,
	item INTEGER,
	icon TEXT,
	size INTEGER,
	show_title INTEGER,
	show_title_background INTEGER,
	title_color TEXT,
	background_color TEXT,
	theme INTEGER,
	weight INTEGER
);
CREATE TABLE faq (
	id INTEGER PRIMARY KEY,
	question TEXT,
	answer TEXT
)
