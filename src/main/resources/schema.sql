-- The program's PostgreSQL schema: the tables, columns and rows that the code's SQL uses.

-- settings of the program (AppSettings)
create table settings (
    name varchar(200) primary key,
    value text not null default ''
);
insert into settings(name, value) values ('logLevel', '3'), ('licenseServerUrl', 'http://127.0.0.1:9988');

-- the schema's major version, compared by the licence check
create table db_version (
    major integer not null
);
insert into db_version(major) values (2016);

-- the session's tracking log (AuditLog), uploaded at shutdown
create table tracking_log (
    id serial unique,
    dataora timestamp default CURRENT_TIMESTAMP,
    type varchar(200) NOT NULL default '',
    payload varchar(1000) NOT NULL default '',
    device_ips varchar(200) NOT NULL default '',
    status int not null default 1
);

-- labels and their translations
create table keys (
    id serial primary key,
    label varchar(300) not null
);

-- the screens, as a tree; a licensed app opens the screens under the one labelled with its name
create table gui_panels (
    id serial primary key,
    id_key integer references keys(id),
    classname varchar(300),
    id_parent integer
);

-- translations of the labels, per language
create table messages (
    id serial primary key,
    id_key integer references keys(id),
    id_lang integer not null default 1,
    label varchar(500)
);

-- users and their groups (UsersImpl)
create table users (
    id serial primary key,
    name varchar(200),
    password varchar(200),
    login varchar(100),
    cod_autentificare varchar(100),
    cod_unic varchar(100),
    id_language integer not null default 1,
    status integer not null default 1,
    virtual integer not null default 0,
    last_updated timestamp default CURRENT_TIMESTAMP,
    is_god integer not null default 0
);

create table groups (
    id serial primary key,
    id_key integer references keys(id)
);

create table users_groups (
    id_user integer references users(id),
    id_group integer references groups(id)
);

-- rights: a permission of a user on a screen
create table permissions (
    id serial primary key,
    id_key integer references keys(id)
);

create table gui_permissions (
    id_user integer references users(id),
    id_panel integer references gui_panels(id),
    id_permission integer references permissions(id)
);

-- what each user did
create table user_log (
    id serial primary key,
    id_user integer,
    text varchar(1000),
    dateadd timestamp default CURRENT_TIMESTAMP
);

-- the restaurant program's screens hang under the panel labelled with its app name
insert into keys(label) values ('Restaurant');
insert into messages(id_key, id_lang, label) select id, 1, 'Restaurant' from keys where label = 'Restaurant';
insert into gui_panels(id_key, classname, id_parent) select id, null, 0 from keys where label = 'Restaurant';
