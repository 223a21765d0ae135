-- Tables of the shop's SQL Server database, as the app's SQL (dbstringPFS, dbPFSkehu, Dbstrings,
-- the screens) and its REST API use them. Written for H2 in MSSQLServer mode, which the stand-ins
-- in stubs/backend run; connections use DBO as their default schema, so both produto and
-- dbo.produto name the same table.
--
-- Customer side (Dbstrings) on kehu: id, name, email, mima (password), verifycod (the e-mailed
-- code), point (the customer's points), detail, empresaid (the linked store), guanlian ('1' linked
-- to the store, '0' not), vipcod, vipdata, vipend, tel, movel, nif, picpath. The store's database
-- name is empresa.shujuku of kehu.empresaid. Applications (SHENQING) go to shenqing: kehuid,
-- neirong, type, data.

CREATE SCHEMA IF NOT EXISTS DBO;
SET SCHEMA DBO;

-- the companies; getDatabase and getempresaName read it
create table empresa (
    id int identity primary key,
    empresaid varchar(30) not null,
    name nvarchar(200),
    shujuku varchar(100)
);

-- branches
create table fendian (
    id int identity primary key,
    fendianid varchar(30) not null,
    fendian nvarchar(200),
    empresaid varchar(30),
    zona nvarchar(100)
);

-- cashiers (staff logins); the one named admin is the manager
create table caixa (
    id int identity primary key,
    name nvarchar(100),
    codigo nvarchar(100),
    fendianid varchar(30),
    empresaid varchar(30)
);

-- the company's licence, jiesu its end date as text
create table jingli (
    id int identity primary key,
    empresaid varchar(30),
    jiesu varchar(30)
);

create table tipo (
    id int identity primary key,
    tipo nvarchar(100),
    empresaid varchar(30),
    isweb int default 0
);

create table produto (
    id int identity primary key,
    cod varchar(50),
    item nvarchar(200),
    peso int default 0,
    preco decimal(18,2) default 0,
    detail nvarchar(500) default '',
    jinjia decimal(18,2) default 0,
    tipo nvarchar(100),
    isento int default 0,
    isdesconto int default 0,
    desonto decimal(18,2) default 0,
    empresaid varchar(30),
    isvendegrosso int default 0,
    quantigrosso float default 0,
    precogrosso decimal(18,2) default 0,
    m2 int default 0,
    estoque float default 0,
    expira int default 0,
    isprecofix int default 0,
    baozhiqi float default 0,
    web int default 0,
    hideprice int default 0,
    hot int default 0
);

-- stock of a product at one branch
create table estoquefendian (
    id int identity primary key,
    empresaid varchar(30),
    cod varchar(50),
    fendianid varchar(30),
    estoque float default 0
);

-- wait list: orders and their lines
create table paihao (
    id int identity primary key,
    paihao varchar(30),
    descrip nvarchar(500),
    data datetime,
    zuofei int default 0,
    done int default 0,
    empresaid varchar(30),
    fendianid varchar(30),
    caixa nvarchar(100),
    hide int default 0,
    proforma int default 0,
    cliente nvarchar(200),
    total decimal(18,2) default 0
);

create table paihaox (
    id int identity primary key,
    cod varchar(50),
    item nvarchar(200),
    quanti float,
    preco decimal(18,2),
    desconto decimal(18,2) default 0,
    precoc decimal(18,2),
    valor decimal(18,2),
    isento int default 0,
    paihao varchar(30),
    data datetime,
    done int default 0,
    pay int default 0,
    empresaid varchar(30),
    fendianid varchar(30),
    caixa nvarchar(100)
);

-- tables of a restaurant
create table mesanum (
    id int identity primary key,
    mesanum varchar(30),
    descrip nvarchar(200),
    empresaid varchar(30),
    fendianid varchar(30),
    status int default 0
);

-- receipts (recibo, and Lrecibo of the same form) and their lines; metodo is the payment method
-- (DINHEIRO, TRANSFERÊNCIA, VINT4, CHEQUE, POINT). A receipt's shijian is text, yyyy-MM-dd HH:mm:ss,
-- as dbstringPFS.monthtotalRecibo compares it with a yyyy-MM month.
create table recibo (
    id int identity primary key,
    num varchar(30),
    empresaid varchar(30),
    fendianid varchar(30),
    caixa nvarchar(100),
    shijian varchar(30),
    pago decimal(18,2) default 0,
    metodo nvarchar(30),
    retorna int default 0
);

create table Lrecibo (
    id int identity primary key,
    num varchar(30),
    empresaid varchar(30),
    fendianid varchar(30),
    caixa nvarchar(100),
    shijian varchar(30),
    pago decimal(18,2) default 0,
    metodo nvarchar(30),
    retorna int default 0
);

create table recibodetail (
    id int identity primary key,
    num varchar(30),
    empresaid varchar(30),
    fendianid varchar(30),
    cod varchar(50),
    item nvarchar(200),
    quanti float,
    preco decimal(18,2),
    valor decimal(18,2),
    shijian datetime,
    retorna int default 0
);

create table Lrecibodetail (
    id int identity primary key,
    num varchar(30),
    empresaid varchar(30),
    fendianid varchar(30),
    cod varchar(50),
    item nvarchar(200),
    quanti float,
    preco decimal(18,2),
    valor decimal(18,2),
    shijian datetime,
    retorna int default 0
);

-- customers' repayments of debts, counted in the day summary
create table debito (
    id int identity primary key,
    empresaid varchar(30),
    fendianid varchar(30),
    valor decimal(18,2) default 0,
    metodo nvarchar(30),
    shijian datetime
);

create table history (
    id int identity primary key,
    neirong nvarchar(1000),
    data datetime,
    operador nvarchar(100),
    yiyue int default 0,
    empresaid varchar(30)
);

-- the company's PCs and what they still have to sync
create table pclista (
    id int identity primary key,
    pc nvarchar(100),
    empresaid varchar(30)
);

create table caixaTongbu (
    id int identity primary key,
    pc nvarchar(100),
    caixaid varchar(30),
    status int default 0,
    type varchar(30)
);

create table kehu (
    id int identity primary key,
    name nvarchar(200),
    nif varchar(50),
    tel varchar(50),
    movel varchar(50),
    email varchar(200),
    empresaid varchar(30),
    picpath nvarchar(300),
    vipcod varchar(50),
    vipdata varchar(30),
    vipend varchar(30),
    mima nvarchar(100),
    verifycod varchar(20),
    point decimal(18,2) default 0,
    detail nvarchar(500),
    guanlian varchar(1) default '0'
);

create table shenqing (
    id int identity primary key,
    kehuid varchar(30),
    neirong nvarchar(1000),
    type varchar(30),
    data datetime default current_timestamp
);

-- the FTP server a company's phones upload to (getlianjieFTP)
create table lianjieftp (
    id int identity primary key,
    empresaid varchar(30),
    host varchar(200),
    username varchar(100),
    password varchar(100)
);
