-- The program's PostgreSQL schema: the tables, columns and rows that the code's SQL uses.

-- settings of the program (AppSettings)
create table settings (
    id serial unique,
    name varchar(200) primary key,
    value text not null default '',
    description varchar(500)
);
insert into settings(name, value) values ('logLevel', '3'), ('licenseServerUrl', 'http://127.0.0.1:9988');
insert into settings(name, value) values ('onlineOrdersUrl', 'http://127.0.0.1:9990');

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
    -- every location has a code, empty when none is given (the food tablets' server keys them by it)
    cod varchar(100) default '',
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
    id_tip_cont integer not null default -1,
    id_promo integer not null default 0,
    request_password integer not null default 0,
    request_comment integer not null default 0
);
-- map_ecr: the fiscal printer's payment code (as fiscalPrinterPayments gives them, NUMERAR=1,CARD=2)
insert into tip_plata(name, map_ecr, is_default) values ('Numerar', '1', 1), ('Card', '2', 0);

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

-- timed messages per channel (Statistics): the cash kiosk's statistics, warnings and loads
create table statistics (
    id serial primary key,
    channel varchar(200),
    message text not null,
    expires timestamp not null,
    created timestamp not null default CURRENT_TIMESTAMP
);

-- the catalogue: sections (categories), subcategories, products and their sale recipes
create table categories (
    id serial primary key,
    label varchar(200),
    cod integer,
    analitic varchar(100),
    analitic_tva varchar(100),
    status integer not null default 1,
    last_updated timestamp default CURRENT_TIMESTAMP
);

create table subcategories (
    id serial primary key,
    id_category integer,
    label varchar(200),
    color integer not null default 0,
    status integer not null default 1,
    cod integer,
    cod_departament varchar(50),
    id_tva integer,
    pret_kg integer not null default 0,
    comision double precision not null default 0,
    nr_ordine integer not null default 0,
    id_valuta integer,
    last_updated timestamp default CURRENT_TIMESTAMP
);

create table products (
    id serial primary key,
    label varchar(300),
    short_label varchar(100),
    sectie_label varchar(200),
    liber1 varchar(200),
    liber2 varchar(200),
    id_subcategory integer,
    cod integer,
    status integer not null default 1,
    uz_intern integer not null default 0,
    export_cantar integer not null default 0,
    cantar_order integer not null default -1,
    to_print integer not null default 1,
    cod_sync varchar(100),
    cod_bare varchar(100),
    last_updated timestamp default CURRENT_TIMESTAMP
);

create table produse_reteta (
    id serial primary key,
    id_product integer,
    sell_price double precision not null default 0,
    status integer not null default 1,
    mod_preparare text,
    productie integer not null default 0,
    id_tip_articol integer,
    liber3 varchar(200),
    last_updated timestamp default CURRENT_TIMESTAMP
);

-- stocks: warehouses, stock items, the stock ledger and its documents (StocksDao, StockLogic)
create table magazii (
    id serial primary key,
    label varchar(200),
    cont_materii_prime varchar(50),
    cont_marfuri varchar(50),
    cont_tva_deductibil varchar(50),
    cont_tva_neexigibil varchar(50),
    cont_adaos_comercial varchar(50),
    is_marfa integer not null default 0,
    status integer not null default 1,
    cod varchar(50),
    analitic varchar(50)
);
create table magazii_sectii (
    id_magazie integer,
    id_category integer
);
create table tip_articol (
    id serial primary key,
    cod varchar(50),
    cont varchar(50),
    cont_debit varchar(50),
    nume varchar(200)
);
insert into tip_articol(cod, nume) values ('371', 'Marfuri');
create table stocks (
    id serial primary key,
    label varchar(300),
    unique_code varchar(100),
    id_unit integer,
    warning_level double precision not null default 0,
    critical_level double precision not null default 0,
    sell_price double precision not null default 0,
    status integer not null default 1,
    descarca_stoc integer not null default 1,
    eta integer not null default 0,
    id_valuta integer,
    id_tip_articol integer,
    last_updated timestamp default CURRENT_TIMESTAMP
);
create table produse_finite (
    id serial primary key,
    id_stock integer,
    id_product integer,
    status integer not null default 1,
    sync integer not null default 0
);
create table products_barcodes (
    id_product integer,
    barcode varchar(100)
);
-- the stock ledger: one row per movement; type_document 2 = NIR, 3 = sale, 13 = consumption
create table fisa_magazie (
    id serial primary key,
    id_stock integer,
    id_magazie integer,
    type_document integer,
    document varchar(200),
    time_document timestamp,
    buy_price double precision not null default 0,
    intrata double precision not null default 0,
    iesita double precision not null default 0,
    val_intrata_pa double precision not null default 0,
    val_intrata_pv double precision not null default 0,
    val_iesita_pa double precision not null default 0,
    val_iesita_pv double precision not null default 0,
    denumire_la_furnizor varchar(300),
    cod_bare varchar(100),
    fiscal integer not null default 1,
    comanda_type integer not null default 1,
    id_document_item integer,
    id_document integer
);
create table stock_consum (
    id serial primary key,
    id_fisa_sursa integer,
    quantity double precision not null default 0,
    time_consum timestamp
);
-- the entries of the ledger with what is still available of each
create view fise_active as
    select fm.id as id_fisa, fm.id_stock, fm.id_magazie, fm.type_document, fm.time_document as add_time,
        fm.intrata - coalesce((select sum(quantity) from stock_consum where id_fisa_sursa = fm.id), 0) as disponibil,
        fm.buy_price, fm.cod_bare, fm.denumire_la_furnizor
    from fisa_magazie fm where fm.intrata > 0;
create table stock_cmp (
    id serial primary key,
    id_stock integer,
    time_document timestamp,
    valoare double precision not null default 0,
    cantitate double precision not null default 0
);
create table modificari_pret (
    id serial primary key,
    id_stock integer,
    pret_vz double precision not null default 0,
    old_price double precision not null default 0,
    dateadd timestamp
);
create table alterare_pret (
    id serial primary key,
    id_magazie integer,
    id_stock integer,
    dateadd timestamp,
    quantity double precision,
    newSellPrice double precision,
    oldSellPrice double precision
);
create table stock_transfer (
    id serial primary key,
    id_sursa integer,
    id_dest integer,
    time_transfer timestamp,
    total_pv double precision not null default 0,
    val_pa double precision not null default 0,
    tip integer,
    pret_acz_fix integer not null default 0,
    nr_bon integer,
    id_user integer
);
create table transfer_items (
    id serial primary key,
    id_transfer integer,
    id_stock integer,
    quantity double precision not null default 0,
    sell_price double precision not null default 0,
    buy_price double precision not null default 0,
    img_src varchar(300),
    product_name varchar(300)
);
create table bonuri_consum (
    id serial primary key,
    id_magazie integer,
    dateadd timestamp,
    descarcata integer not null default 0,
    total double precision not null default 0,
    nr_bon_consum integer,
    observatii text
);
create table bonuri_consum_items (
    id serial primary key,
    id_bon integer,
    id_stock integer,
    quantity double precision not null default 0,
    val_pa double precision not null default 0
);
create table corectii (
    id serial primary key,
    id_magazie integer,
    dateadd timestamp
);
create table corectii_items (
    id serial primary key,
    id_corectie integer,
    id_stock integer,
    quantity double precision not null default 0,
    f_mode integer
);
create table faptic (
    id serial primary key,
    id_stock integer,
    quantity double precision not null default 0,
    id_magazie integer,
    nr_crt integer
);
create table cereri_aprovizionare (
    id serial primary key,
    id_stock integer,
    id_operator integer,
    id_supervizor integer,
    id_magazie integer,
    id_furnizor integer,
    status integer,
    cantitate_ceruta double precision,
    pret_negociat double precision,
    nr_zile_comanda integer,
    cantitate_recomandata_minim double precision,
    cantitate_recomandata_maxim double precision,
    cantitate_iesita_referinta double precision,
    cantitate_intrata_medie_per_comanda_referinta double precision,
    cantitate_existenta_magazie double precision,
    cantitate_existenta_total double precision,
    cantitate_deja_comandata double precision,
    referinta_start timestamp,
    referinta_stop timestamp,
    data_cerere timestamp
);

-- supplier invoices, their goods receipt notes (NIR) and lines (contabilitate.db)
create table furnizori (
    id serial primary key,
    nume varchar(300),
    cui varchar(50),
    banca varchar(200),
    iban varchar(100),
    localitatea varchar(200),
    adresa varchar(300),
    j varchar(100),
    autos varchar(100),
    cod varchar(50),
    analitic varchar(50),
    status integer not null default 1
);
create table facturi (
    id serial primary key,
    id_furnizor integer,
    serie_factura varchar(100),
    data date,
    dateadd timestamp,
    auto varchar(100),
    status integer not null default 1,
    transfer_based integer not null default 0,
    id_tip_cheltuiala integer,
    id_societatea_noastra integer,
    tip_factura integer not null default 0,
    data_scadenta timestamp,
    platit integer not null default 0,
    total_nou double precision not null default 0,
    totaltva_nou double precision not null default 0,
    totalgeneral_nou double precision not null default 0
);
create table factura_entries (
    id serial primary key,
    id_factura integer,
    id_ingredient integer,
    um integer,
    cantitate_2 double precision not null default 0,
    ppuc_nou double precision not null default 0,
    ingredient_name varchar(300),
    um_name varchar(50),
    id_tva integer
);
create table niruri (
    id serial primary key,
    id_factura integer,
    nr_nir varchar(50),
    status integer not null default 1,
    total_nou double precision not null default 0,
    totaltva_nou double precision not null default 0,
    totalgeneral_nou double precision not null default 0
);
create table niruri_diferente (
    id serial primary key,
    id_nir integer,
    diff_valoare double precision,
    diff_tva double precision
);
create table nir_entries (
    id serial primary key,
    id_nir integer,
    id_factura_entry integer,
    adaos_nou double precision not null default 0,
    ppuv_nou double precision not null default 0,
    ppuvtva_nou double precision not null default 0,
    id_magazie integer
);
create table tip_cheltuiala (
    id serial primary key,
    analitic varchar(100),
    label varchar(200)
);
create table tip_venit (
    id serial primary key,
    analitic varchar(100),
    label varchar(200)
);
-- a document of a supplier invoice or of an issued one: fiscal or not, done or a firm order
create table documente (
    id serial primary key,
    id_factura integer,
    id_factura_emisa integer,
    id_order integer,
    fiscal integer not null default 1,
    comanda_type integer not null default 1,
    time_document timestamp
);

-- invoices issued to clients, their items, orders and payments (facturi.FacturiDao, RegCasaDao)
create table facturi_emise (
    id serial primary key,
    id_client integer,
    valoare double precision not null default 0,
    serie_factura varchar(100),
    numar varchar(50),
    dateadd timestamp,
    status integer not null default 1,
    total_tva double precision not null default 0,
    total_general double precision not null default 0,
    id_agent integer,
    scadenta timestamp,
    status_factura integer,
    numar_tipizat varchar(100),
    numar_auto varchar(100),
    id_societatea_noastra integer,
    detalii_plata text,
    plata integer not null default 0,
    file_id integer
);
create table facturi_emise_items (
    id serial primary key,
    id_factura integer,
    id_product integer,
    quantity double precision not null default 0,
    sell_price double precision not null default 0,
    sell_price_fara_tva double precision not null default 0,
    valoare_tva double precision not null default 0,
    id_magazie integer,
    produs_factura varchar(300),
    produs_line_1 varchar(300)
);
create table facturi_emise_orders (
    id_order integer,
    id_factura integer
);
-- the cash book: its accounts (registers) and entries, and the payments of each entry
create table tip_regcasa (
    id serial primary key,
    id_key integer references keys(id),
    cont varchar(50),
    id_tip_plata integer,
    id_locatie integer
);
create table regcasa (
    id serial primary key,
    id_cont integer,
    data timestamp,
    act_casa varchar(100),
    anexa varchar(200),
    explicatii text,
    incasare double precision not null default 0,
    plata double precision not null default 0,
    fiscal integer not null default 1,
    id_tva integer
);
create table fisa_plati (
    id serial primary key,
    id_regcasa integer,
    id_factura integer,
    id_factura_emisa integer,
    suma double precision not null default 0
);
create table facturi_emise_plati (
    id serial primary key,
    id_facturi_emise_items integer,
    id_fisa_plati integer,
    platit double precision not null default 0
);

-- stored documents and their versions, encrypted with pgcrypto (DocumenteDao)
create extension if not exists pgcrypto;
create table files (
    id serial primary key,
    title varchar(300),
    filename varchar(300)
);
create table file_versions (
    id serial primary key,
    id_file integer,
    autor varchar(200),
    comentarii text,
    bytes bytea,
    date_add timestamp default CURRENT_TIMESTAMP,
    crypt varchar(1)
);

-- document registers and the numbers given out in each (RegistreNumberService)
create table registre (
    id serial primary key,
    uniquekey varchar(200),
    nume_registru varchar(200)
);
create table registre_numere (
    id serial primary key,
    id_registru integer,
    numar integer
);

-- the stock and accounting screens, under the Restaurant panel
with k as (insert into keys(label) values ('Stocuri'), ('Facturi furnizori'), ('Facturi clienti'), ('Incasari clienti'), ('Nir')
        returning id, label),
    m as (insert into messages(id_key, id_lang, label) select id, 1, label from k)
insert into gui_panels(id_key, classname, id_parent)
    select k.id, c.classname, (select p.id from gui_panels p inner join keys r on p.id_key = r.id
            where r.label = 'Restaurant' and p.classname is null order by p.id limit 1)
    from k inner join (values ('Stocuri', 'ro.ixsanix.stocks.gui.StockViewPanel'),
        ('Facturi furnizori', 'ro.ixsanix.contabilitate.gui.FacturiReport'),
        ('Facturi clienti', 'ro.ixsanix.contabilitate.gui.FacturiClientiReport'),
        ('Incasari clienti', 'ro.ixsanix.contabilitate.gui.IncasariClientiReport'),
        ('Nir', 'ro.ixsanix.contabilitate.gui.EditNirPanel')) as c(label, classname) on k.label = c.label;

-- clients (ClientiDao, AccountService): text marked crypt = 'C' is stored as
-- encrypt(value::bytea, key, 'aes')::text, the key being the program's setting cryptKey (CryptoConfig)
create extension if not exists pgcrypto;
-- the plain text of a column that may be encrypted, as the clients' SQL reads it
create or replace function no_crypt_value(val text, crypt varchar, cheie text) returns text as $$
    select case when crypt = 'C' then convert_from(decrypt(val::bytea, cheie::bytea, 'aes'), 'UTF8') else val end
$$ language sql;
create table clienti (
    id serial primary key,
    idPersJuridica integer,
    idPersFizica integer,
    status integer not null default 1,
    cod_sync_client varchar(100),
    last_updated timestamp default CURRENT_TIMESTAMP
);
create table persoane_fizice (
    id serial primary key,
    nume text,
    prenume text,
    adresa text,
    oras text,
    idTara integer,
    idPasaport integer,
    idBuletin integer,
    id_pers_juridica integer,
    telefon_fix text,
    fax text,
    telefon_mobil text,
    email text,
    pagina_web text,
    locul_nasterii text,
    cetatenie text,
    nationalitate text,
    data_nasterii_text text,
    data_numelui_text text,
    observatii text,
    crypt varchar(1),
    status integer not null default 1,
    must_sync integer not null default 0,
    cod_sync_pf varchar(100),
    external_id integer,
    password text
);
create table persoane_juridice (
    id serial primary key,
    nume text,
    cui text,
    j text,
    adresa text,
    oras text,
    idTara integer,
    banca text,
    iban text,
    idReprezentantLegal integer,
    punct_lucru text,
    telefon_fix text,
    fax text,
    telefon_mobil text,
    email text,
    pagina_web text,
    persoana_contact text,
    garantie double precision not null default 0,
    id_agent integer,
    observatii text,
    nr_zile_scadenta integer not null default 0,
    credit double precision not null default 0,
    cod_extern_furnizor varchar(100),
    cod_extern_client varchar(100),
    analitic_furnizor text,
    analitic_client text,
    alias text,
    status integer not null default 1,
    crypt varchar(1),
    must_sync integer not null default 0,
    cod_sync_pj varchar(100)
);
create table buletine (
    id serial primary key,
    cnp text,
    seria text,
    numarul text,
    sectia text,
    eliberat_la_text text,
    expira_la_text text,
    status integer not null default 1,
    crypt varchar(1),
    cod_sync varchar(100),
    must_sync integer not null default 0
);
create table pasapoarte (
    id serial primary key,
    seria text,
    tip_act text,
    eliberat_la_text text,
    expira_la_text text,
    eliberat_la text,
    expira_la text,
    status integer not null default 1,
    crypt varchar(1),
    cod_sync varchar(100),
    must_sync integer not null default 0
);
create table persoane_fizice_picture (
    id_file integer,
    id_pers_fizica integer
);
-- the kinds of client account and the movements on them (positive: loaded, negative: spent)
create table tip_cont_client (
    id serial primary key,
    id_key integer references keys(id),
    produs_fictiv integer,
    status integer not null default 1
);
create table cont_client (
    id serial primary key,
    id_client integer,
    tip_cont integer,
    valoare double precision not null default 0,
    detalii varchar(500),
    id_order integer,
    data timestamp not null default CURRENT_TIMESTAMP,
    cod_sync varchar(100)
);
create table pers_juridice_groups (
    id serial primary key,
    id_key integer references keys(id),
    status integer not null default 1
);
create table clients_groups (
    id_client integer,
    id_group integer
);
create table clients_locations (
    id serial primary key,
    id_client integer,
    id_location integer,
    cod_sync varchar(100)
);
create table client_follow_up (
    id serial primary key,
    scheduled timestamp,
    scopul_declarat varchar(500),
    id_client integer,
    status integer not null default 1
);
create table client_attached_files (
    categorie_document varchar(200),
    id_client integer,
    id_file integer
);
create table sms_queue (
    id serial primary key,
    mesaj varchar(1000),
    destinatar varchar(100),
    status integer,
    eroare varchar(1000)
);
create table tombola_tichete (
    id serial primary key,
    nr_tichete integer,
    id_client integer,
    id_location integer,
    card varchar(100),
    data_emiterii timestamp,
    data_expirarii timestamp,
    cod_sync varchar(100)
);
-- each client's fields as they were at an export (json)
create table conta_exported_clients (
    id serial primary key,
    id_client integer,
    fields_at_export text,
    exportdate timestamp
);
-- the staff's notes on clients (ClientNotes)
create table comments_clienti (
    id serial primary key,
    id_client integer,
    comment text
);

-- subscriptions: kinds, timetables, the clients' contracts, their periods and payments (ContracteDao)
create table promotions (
    id serial primary key,
    label varchar(300),
    type integer not null default 0,
    period_type integer not null default 0,
    starttime timestamp,
    stoptime timestamp,
    public_promotion varchar(10) not null default 'true',
    status integer not null default 1,
    days_in_week varchar(50)
);
create table abonamente_orar (
    id serial primary key,
    label varchar(300),
    external_id varchar(100),
    orar_def text,
    last_modified timestamp default CURRENT_TIMESTAMP
);
create table abonamente (
    id serial primary key,
    nume varchar(300),
    zile_abonament integer,
    id_produs integer,
    zile_renew integer,
    zile_graced integer,
    nr_sedinte integer,
    status integer not null default 1,
    id_orar integer
);
create table abonamente_clients (
    id serial primary key,
    id_abonament integer,
    id_client integer,
    card varchar(100),
    card_temporar varchar(100),
    status integer,
    activ integer not null default 1,
    id_promotie integer,
    plata_partiala integer not null default 0,
    zile_plata_partiala integer not null default 0,
    creationdate timestamp not null default CURRENT_TIMESTAMP
);
create table abonamente_perioade (
    id serial primary key,
    id_abonamente_clients integer,
    start timestamp,
    stop timestamp,
    status integer,
    sedinte_consumate integer not null default 0,
    forced_days integer not null default 0
);
create table abonamente_payments (
    id serial primary key,
    id_perioade integer,
    suma double precision,
    dateadd timestamp default CURRENT_TIMESTAMP
);

-- the apps' events (EventsImpl) and the messages posted on channels (MessengerDao)
create table events (
    id serial primary key,
    date timestamp,
    type integer,
    app_id integer
);
create table messaging (
    id serial primary key,
    channel varchar(300),
    text text,
    datevalid timestamp
);

-- the clients screen, under the Restaurant panel
insert into keys(label) values ('Clienti');
insert into messages(id_key, id_lang, label) select id, 1, label from keys where label = 'Clienti';
insert into gui_panels(id_key, classname, id_parent)
    select k.id, 'unnamed.ClientsPanel', (select p.id from gui_panels p inner join keys r on p.id_key = r.id where r.label = 'Restaurant')
    from keys k where k.label = 'Clienti';

-- products, recipes and promotions (RestProductsImpl, CategoriesImpl, PromotionsImpl, FestiveDao,
-- ModPreparareDao, MultilangDao)
create table recipes (
    id serial primary key,
    id_parent integer,
    id_stock integer,
    id_product integer,
    quantity double precision not null default 0
);
create table subcategories_ierarchy (
    id_parent integer,
    id_child integer
);
create table produse_related (
    id_parent integer,
    id_child integer
);
create table product_picture (
    id_file integer,
    id_product integer
);
create table product_attribute (
    id serial primary key,
    label varchar(200),
    export_field varchar(100)
);
create table mapping_product_attribute (
    id_product integer,
    id_attribute integer,
    value text
);
create table preparare (
    id serial primary key,
    mod_preparare text,
    status integer not null default 1
);
-- the kitchen display's production lines (ProductieDao): status 1 new, 5-7 in work, 2 done, 3 archived;
-- viewed 1 until the display has shown it (9); free1 the table, free2 a sub-group of it
create table productie (
    id serial primary key,
    id_parent integer,
    data timestamp,
    id_order integer,
    viewed integer not null default 1,
    id_sectie integer,
    id_subcategorie integer,
    id_produs integer,
    id_platou integer not null default -1,
    id_user integer,
    free1 varchar(200),
    free2 varchar(200),
    cantitate double precision not null default 0,
    detalii text,
    status integer not null default 1,
    valoare double precision not null default 0
);
-- the KitchenDroid feed: one row per sale sent to preparation (NewProductieDao)
create table productie_new (
    id serial primary key,
    status integer not null default 1,
    id_sale integer
);
create table promotions_elements (
    id serial primary key,
    id_promotie integer,
    id_category integer,
    id_subcategory integer,
    id_product integer,
    value double precision not null default 0,
    order_minim_value double precision not null default 0
);
create table promotii_clienti (
    id serial primary key,
    id_client integer,
    id_promotie integer,
    card text,
    card_stop text,
    cod_sync text,
    dateadded timestamp default CURRENT_TIMESTAMP
);
create table premii_instant (
    id serial primary key,
    premiu text,
    valoare double precision not null default 0,
    numar_zile integer not null default 0
);
create table festive (
    id serial primary key,
    id_client integer,
    eventdate timestamp,
    total double precision not null default 0,
    profit double precision not null default 0,
    aprovizionare double precision not null default 0
);
create table festive_date (
    id serial primary key,
    id_festive integer,
    id_product integer,
    pret_festiv double precision not null default 0,
    cant_efectiva double precision not null default 0
);
create table festive_intrari (
    id serial primary key,
    id_fel integer,
    id_date integer,
    cantitate double precision not null default 0
);
create table festive_feluri (
    id serial primary key,
    label varchar(200)
);
create table languages (
    id serial primary key,
    lang varchar(100),
    lang_short varchar(10)
);
insert into languages(lang, lang_short) values ('Romana', 'ro');
create table tari (
    id serial primary key,
    idTara varchar(10),
    nume varchar(200),
    status integer not null default 1,
    steag_path varchar(300)
);
-- the country the tablets' company clients get
insert into tari(nume) values ('Romania');

-- the product and recipe screens, under the Restaurant panel
insert into keys(label) values ('Retetar'), ('Produse');
insert into messages(id_key, id_lang, label) select id, 1, label from keys where label in ('Retetar', 'Produse');
insert into gui_panels(id_key, classname, id_parent)
    select k.id, c.classname, (select p.id from gui_panels p inner join keys r on p.id_key = r.id where r.label = 'Restaurant')
    from keys k inner join (values ('Retetar', 'ro.ixsanix.restaurant.gui.admin.recipe.RetetarPanel'),
        ('Produse', 'ro.ixsanix.restaurant.gui.admin.recipe.EasySellRetetarPanel')) as c(label, classname) on k.label = c.label;

-- settings groups (ConfigDao): named groups and the settings each one holds
create table settings_groups (
    id serial primary key,
    name varchar(200) not null
);

create table settings_groups_links (
    id_setting integer,
    id_group integer references settings_groups(id)
);

-- currencies (ValuteImpl): selectat = 1 marks the default one, valoare is its rate
create table valute (
    id serial primary key,
    nume varchar(100) not null,
    selectat integer not null default 0,
    valoare double precision not null default 1
);

-- the back office screens, under the Restaurant panel (VAT, units and tags are tabs of
-- ModificationsPanel; users, printers and settings are tabs of AdminPanel)
insert into keys(label) values ('Administrare'), ('Nomenclatoare'), ('Valute'), ('Subcategorii');
insert into messages(id_key, id_lang, label) select id, 1, label from keys
    where label in ('Administrare', 'Nomenclatoare', 'Valute', 'Subcategorii');
insert into gui_panels(id_key, classname, id_parent)
    select k.id, c.classname, (select p.id from gui_panels p inner join keys r on p.id_key = r.id where r.label = 'Restaurant')
    from keys k inner join (values ('Administrare', 'ro.ixsanix.restaurant.gui.AdminPanel'),
        ('Nomenclatoare', 'ro.ixsanix.restaurant.gui.ModificationsPanel'),
        ('Valute', 'ro.ixsanix.utils.valute.ValutePanel'),
        ('Subcategorii', 'ro.ixsanix.nomenclatura.gui.CategoriesPanel')) as c(label, classname) on k.label = c.label;

-- access control (CardAccessChecker): employees inside, and the gateway readings an entry sale was made for
create table access_presence (
    id_account integer primary key,
    uuid varchar(100),
    data timestamp not null default CURRENT_TIMESTAMP
);
create table order_command_uuids (
    id_order integer,
    uuid varchar(100)
);

-- ECR online (EcrOnlineDao): the receipt numbers already taken from the cash register
create table ecr_online_bons (
    bon integer primary key
);

-- menus: a menu's choices and the products each choice offers, at menu prices (RestLogic.getMenus)
create table meniuri (
    id serial primary key,
    name varchar(200),
    status integer not null default 1
);

create table meniu_items (
    id serial primary key,
    id_meniu integer,
    name varchar(200),
    ordine integer not null default 0
);

create table meniu_produse (
    id serial primary key,
    id_meniu_item integer,
    id_product integer,
    quantity double precision not null default 1,
    price double precision not null default 0,
    weight_modifier double precision not null default 1,
    notes text
);

-- the waiter's touch screen (tables, orders, bill, payment), under the restaurant's panels
insert into keys(label) values ('Mese');
insert into messages(id_key, id_lang, label) select id, 1, 'Mese' from keys where label = 'Mese';
insert into gui_panels(id_key, classname, id_parent)
    select k.id, 'ro.ixsanix.restaurant.gui.touch.TouchMain', (select p.id from gui_panels p inner join keys r on p.id_key = r.id where r.label = 'Restaurant')
    from keys k where k.label = 'Mese';
-- the second touch screen: the tables by location, the order screen with pre-sales, menus and options
insert into keys(label) values ('Mese2');
insert into messages(id_key, id_lang, label) select id, 1, 'Mese (comenzi)' from keys where label = 'Mese2';
insert into gui_panels(id_key, classname, id_parent)
    select k.id, 'ro.ixsanix.restaurant.gui.touch2.TouchMain2', (select p.id from gui_panels p inner join keys r on p.id_key = r.id where r.label = 'Restaurant')
    from keys k where k.label = 'Mese2';
-- the shop's till: products to the counter's order, sent, billed and paid at once
insert into keys(label) values ('Vanzare');
insert into messages(id_key, id_lang, label) select id, 1, 'Vanzare' from keys where label = 'Vanzare';
insert into gui_panels(id_key, classname, id_parent)
    select k.id, 'ro.ixsanix.restaurant.gui.retail.RetailTable', (select p.id from gui_panels p inner join keys r on p.id_key = r.id where r.label = 'Restaurant')
    from keys k where k.label = 'Vanzare';

-- the SMS messages the DroidSMS phone sends (droidsms module): 1 to send, 2 sent, 3 delivered
create table droid_sms (
    id serial primary key,
    number varchar(50),
    text text,
    retrycount integer not null default 3,
    status integer not null default 1
);

-- the food tablets' API keys and the schema each one works in (RealImplDeverFoodGSONServer)
create table mobilepos_schema_apikeys (
    apikey varchar(200) primary key,
    schema_name varchar(200) not null
);

-- the sale roles a product is allowed in (the e-menu export); a product with no rows is in all
create table product_roles (
    id_product integer not null,
    role varchar(100) not null,
    allowed integer not null default 1
);

-- the monitor's screen (module monitorizare), allowed by a licence for the module
insert into keys(label) values ('monitorizare');
insert into gui_panels(id_key, classname, id_parent) select id, 'ro.ixsanix.monitor.gui.AlertePanel', 0 from keys where label = 'monitorizare';
-- the NativeOnline cash register's screen (module nativeonline), allowed by a licence for the module
insert into keys(label) values ('nativeonline');
insert into gui_panels(id_key, classname, id_parent)
    select id, 'ro.ixsanix.restaurant.modules.nativeonline.gui.NativeOnlineMain', 0 from keys where label = 'nativeonline';

-- production entries: the products made in a warehouse at a date, with their sale value
-- (RestLogic, AddProductiePanel, ProductiePanel)
create table productii (
    id serial primary key,
    id_magazie integer,
    data timestamp
);
create table productii_items (
    id serial primary key,
    id_productie integer,
    cod_produs integer,
    denumire varchar(300),
    cantitate double precision not null default 0,
    valoare double precision not null default 0
);
insert into keys(label) values ('ProductiePanel');
insert into messages(id_key, id_lang, label) select id, 1, 'Productie' from keys where label = 'ProductiePanel';
insert into gui_panels(id_key, classname, id_parent) select k.id, 'ro.ixsanix.restaurant.gui.ProductiePanel', p.id from keys k, gui_panels p join keys r on p.id_key = r.id where k.label = 'ProductiePanel' and r.label = 'Restaurant';

-- the delivery desk: the erpsales module's screens, under a root panel of the module's
-- name (licences treat modules like apps): the delivery desk and the B2B desk (its menu item)
insert into keys(label) values ('erpsales');
insert into messages(id_key, id_lang, label) select id, 1, 'erpsales' from keys where label = 'erpsales';
insert into gui_panels(id_key, classname, id_parent) select id, null, 0 from keys where label = 'erpsales';
insert into keys(label) values ('LivrariMainPanel');
insert into messages(id_key, id_lang, label) select id, 1, 'Livrari' from keys where label = 'LivrariMainPanel';
insert into gui_panels(id_key, classname, id_parent) select k.id, 'ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel', p.id from keys k, gui_panels p join keys r on p.id_key = r.id where k.label = 'LivrariMainPanel' and r.label = 'erpsales';
insert into keys(label) values ('ErpMainPanel');
insert into messages(id_key, id_lang, label) select id, 1, 'Livrari B2B' from keys where label = 'ErpMainPanel';
insert into gui_panels(id_key, classname, id_parent) select k.id, 'ro.ixsanix.restaurant.gui.erpsales.ErpMainPanel', p.id from keys k, gui_panels p join keys r on p.id_key = r.id where k.label = 'ErpMainPanel' and r.label = 'erpsales';
-- the quick kitchen display (QuickProductieMain)
insert into keys(label) values ('QuickProductieMain');
insert into messages(id_key, id_lang, label) select id, 1, 'Productie rapida' from keys where label = 'QuickProductieMain';
insert into gui_panels(id_key, classname, id_parent) select k.id, 'ro.ixsanix.productie.gui.quick.QuickProductieMain', p.id from keys k, gui_panels p join keys r on p.id_key = r.id where k.label = 'QuickProductieMain' and r.label = 'Restaurant';

-- the hotel: stays and reservations of the rooms (tables) by status 2 new, 4/5 checked in,
-- 6 checked out; linked rooms, booked meals, groups (RezervariDao, RoomManager)
create table calendar (
    id serial primary key,
    id_table integer,
    detalii text,
    id_client integer,
    status integer not null default 2,
    start timestamp,
    stop timestamp,
    id_product integer,
    id_promotie integer,
    sex integer not null default 0,
    tarif double precision not null default 0,
    tarif_blocat integer not null default 0,
    id_agentie integer,
    numar_persoane integer not null default 1,
    id_grup integer,
    id_order integer,
    nr_fisa varchar(50)
);
create table hotel_camere_asociate (
    id_host integer,
    id_guest integer
);
create table rezervari_mese (
    id serial primary key,
    id_calendar integer,
    id_product integer,
    persoane integer not null default 0
);
create table hotel_groups (
    id serial primary key,
    nume_group varchar(200),
    id_agentie integer,
    status integer not null default 1
);

-- the actions screen: imports and exports of the accounting programs and initialisation data
insert into keys(label) values ('ActiuniPanel');
insert into messages(id_key, id_lang, label) select id, 1, 'Actiuni' from keys where label = 'ActiuniPanel';
insert into gui_panels(id_key, classname, id_parent) select k.id, 'ro.ixsanix.restaurant.gui.ActiuniPanel', p.id from keys k, gui_panels p join keys r on p.id_key = r.id where k.label = 'ActiuniPanel' and r.label = 'Restaurant';
-- the hotel screen: rooms, reservations, stays report (the rezervari module has no Module)
insert into keys(label) values ('RezervariPanel');
insert into messages(id_key, id_lang, label) select id, 1, 'Hotel' from keys where label = 'RezervariPanel';
insert into gui_panels(id_key, classname, id_parent) select k.id, 'ro.ixsanix.restaurant.modules.rezervari.RezervariPanel', p.id from keys k, gui_panels p join keys r on p.id_key = r.id where k.label = 'RezervariPanel' and r.label = 'Restaurant';

-- the tyre hotel: the tyre models of its storage sheet (EditFisaPanel; the hotelanvelope module has no Module)
create table anvelope_modele (
    id serial primary key,
    nume varchar(200)
);
insert into keys(label) values ('EditFisaPanel');
insert into messages(id_key, id_lang, label) select id, 1, 'Fisa anvelope' from keys where label = 'EditFisaPanel';
insert into gui_panels(id_key, classname, id_parent) select k.id, 'ro.ixsanix.restaurant.modules.hotelanvelope.EditFisaPanel', p.id from keys k, gui_panels p join keys r on p.id_key = r.id where k.label = 'EditFisaPanel' and r.label = 'Restaurant';

-- the serving orders screen (OrdineServirePanel), under the Restaurant panel
insert into keys(label) values ('OrdineServirePanel');
insert into messages(id_key, id_lang, label) select id, 1, 'Ordine servire' from keys where label = 'OrdineServirePanel';
insert into gui_panels(id_key, classname, id_parent) select k.id, 'ro.ixsanix.restaurant.gui.OrdineServirePanel', p.id from keys k, gui_panels p join keys r on p.id_key = r.id where k.label = 'OrdineServirePanel' and r.label = 'Restaurant';
