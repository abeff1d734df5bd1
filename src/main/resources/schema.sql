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
