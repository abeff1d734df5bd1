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

-- front office: locations and their tables (LocationsImpl, TablesImpl)
create table locations (
    id serial primary key,
    name varchar(200),
    tip integer not null default 1,
    status integer not null default 1,
    cod varchar(100),
    allow_autoclose_laplata_orders boolean not null default false,
    allow_happyhour integer not null default 0,
    last_updated timestamp default CURRENT_TIMESTAMP
);

create table tables (
    id serial primary key,
    label varchar(100),
    id_locatie integer,
    scaune integer not null default 0,
    virtuala integer not null default 0,
    defecta integer not null default 0,
    murdara integer not null default 0,
    full_details text,
    status integer not null default 1,
    cod_autentificare varchar(100),
    id_promotie_automata integer not null default 0,
    id_produs_automat integer not null default 0
);

-- orders: status 1 open, 5 at payment, 4 paid, 3 counted in a closed day (OrdersImpl)
create table orders (
    id serial primary key,
    id_table integer,
    id_user integer,
    id_client integer,
    id_promotie integer,
    nr_persoane integer not null default 0,
    human_orderid integer,
    tip_order integer not null default 0,
    status integer not null default 1,
    opendate timestamp default CURRENT_TIMESTAMP,
    closedate timestamp,
    fiscal varchar(10),
    protocol varchar(10),
    detalii text,
    barcode varchar(200),
    external_id varchar(200),
    adresa_livrare text,
    cod_fiscal varchar(100),
    reducere_valorica double precision not null default 0,
    puncte_consumate double precision not null default 0
);

-- the sold lines of the orders (SalesImpl)
create table sales (
    id serial primary key,
    id_order integer,
    id_product integer,
    quantity_float double precision not null default 0,
    ppu double precision not null default 0,
    ppu_original double precision not null default 0,
    id_promotion integer not null default 0,
    saledate timestamp default CURRENT_TIMESTAMP,
    mod_preparare text,
    id_platou integer not null default 0,
    discount double precision not null default 0,
    id_servire integer,
    id_user2 integer,
    client_index integer not null default 0,
    freeS1 text,
    freeS2 text,
    freeD1 double precision not null default 0,
    freeD2 double precision not null default 0,
    freeI1 integer not null default 0,
    ignore_promo integer not null default 0,
    cota_tva double precision not null default 0,
    id_parentsale integer,
    printed integer not null default 0,
    facturata integer not null default 0,
    descarcata integer not null default 0,
    id_plata integer
);

create table sales_pictures (
    id_sale integer,
    picture_name varchar(300)
);

-- servings (servire): status 1 open, 2 closed
create table servire (
    id serial primary key,
    servire varchar(200),
    status integer not null default 1,
    last_updated timestamp default CURRENT_TIMESTAMP
);

-- kitchen tickets (marcaj) and their lines (BonImpl)
create table bons (
    id serial primary key,
    nrbon integer,
    date timestamp,
    id_waiter integer,
    id_category integer,
    status integer not null default 1,
    human_receiptid integer
);

create table bon_entries (
    id serial primary key,
    text varchar(500),
    id_bon integer
);

-- payment types and the payments of the orders (TipPlataDao, PaymentImpl)
create table tip_plata (
    id serial primary key,
    name varchar(100),
    map_ecr varchar(50),
    is_default integer not null default 0,
    status integer not null default 1,
    id_tip_cont integer not null default 0,
    id_promo integer not null default 0,
    request_password integer not null default 0,
    request_comment integer not null default 0
);
insert into tip_plata(name, map_ecr, is_default) values ('Numerar', 'CASH', 1), ('Card', 'CARD', 0);

create table rest_incasari (
    id serial primary key,
    id_order integer,
    id_tip_plata integer,
    suma double precision not null default 0,
    comment text,
    client_index integer not null default 0,
    dateadd timestamp default CURRENT_TIMESTAMP
);

create table bonfiscal_numbers (
    id_order integer,
    nr_casa varchar(50),
    nr_z integer,
    nr_bon integer,
    cod_oper varchar(50)
);

-- corrections and returns of sent lines (CorrectionsImpl): status 1 new, 3 reported
create table corrections (
    id serial primary key,
    id_waiter integer,
    id_supervizor integer,
    product varchar(300),
    ppu double precision,
    explanation text,
    status integer not null default 1,
    quantity double precision,
    id_sectie integer,
    id_magazie integer,
    dateadd timestamp default CURRENT_TIMESTAMP
);

-- the working days of the front office; the first one is open
create table days (
    id serial primary key,
    label varchar(100),
    opened_at timestamp default CURRENT_TIMESTAMP,
    closed_at timestamp,
    id_user integer
);
insert into days(label) values (to_char(CURRENT_DATE, 'YYYY-MM-DD'));

-- VAT rates (TvaDao): cota is the rate as a fraction (0.19), casa_marcat the fiscal printer's code
create table tva (
    id serial primary key,
    cota double precision not null,
    casa_marcat varchar(50),
    last_updated timestamp default CURRENT_TIMESTAMP
);

-- units of measure (UnitsImpl): the label is a key with its translations; status 2 = deleted
create table units (
    id serial primary key,
    id_key integer references keys(id),
    status integer not null default 1
);

-- tags, and the tags each stock carries (TagsImpl)
create table tags (
    id serial primary key,
    label varchar(200)
);

create table stocks_tags (
    id_stock integer,
    id_tag integer
);
