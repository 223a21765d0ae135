-- A small start for the README's start command (stub.Backend ... stubs/backend/seed.sql): one
-- company (the id the customer catalogue Kaishi shows), an admin cashier (password 1234), two
-- branches, categories and products with stock. Tests make their own data.

insert into empresa(empresaid, name, shujuku) values('201805231255450', 'Loja PFS', 'PFS');
insert into jingli(empresaid, jiesu) values('201805231255450', '2099-12-31');

insert into fendian(fendianid, fendian, empresaid, zona) values('1', 'Loja Centro', '201805231255450', 'Centro');
insert into fendian(fendianid, fendian, empresaid, zona) values('2', 'Loja Norte', '201805231255450', 'Norte');

insert into caixa(name, codigo, fendianid, empresaid) values('admin', '1234', '1', '201805231255450');
insert into caixa(name, codigo, fendianid, empresaid) values('ana', '1111', '2', '201805231255450');

insert into tipo(tipo, empresaid, isweb) values('Bebidas', '201805231255450', 1);
insert into tipo(tipo, empresaid, isweb) values('Comida', '201805231255450', 1);
insert into tipo(tipo, empresaid, isweb) values('Systema de caixa', '201805231255450', 1);

insert into produto(cod, item, preco, jinjia, detail, tipo, empresaid, estoque, web) values('1001', 'Agua 0.5L', 0.80, 0.30, 'Agua mineral', 'Bebidas', '201805231255450', 120, 0);
insert into produto(cod, item, preco, jinjia, detail, tipo, empresaid, estoque, web) values('1002', 'Cafe', 1.20, 0.40, 'Cafe expresso', 'Bebidas', '201805231255450', 200, 0);
insert into produto(cod, item, preco, jinjia, detail, tipo, empresaid, estoque, web) values('2001', 'Pao', 0.50, 0.20, 'Pao fresco', 'Comida', '201805231255450', 80, 0);
insert into produto(cod, item, preco, jinjia, detail, tipo, empresaid, estoque, web, hot) values('3001', 'Caixa registadora', 150.00, 90.00, 'Caixa com gaveta', 'Systema de caixa', '201805231255450', 5, 1, 2);
insert into produto(cod, item, preco, jinjia, detail, tipo, empresaid, estoque, web, hot) values('3002', 'Impressora de talao', 80.00, 50.00, 'Impressora 58mm Bluetooth', 'Systema de caixa', '201805231255450', 8, 1, 1);

insert into estoquefendian(empresaid, cod, fendianid, estoque) values('201805231255450', '1001', '1', 60);
insert into estoquefendian(empresaid, cod, fendianid, estoque) values('201805231255450', '1002', '1', 100);
insert into estoquefendian(empresaid, cod, fendianid, estoque) values('201805231255450', '2001', '1', 40);

-- the FTP stand-in on the default port of pom.xml (stub.ftp.port)
insert into lianjieftp(empresaid, host, username, password) values('201805231255450', 'localhost:12121', 'pfsftp', 'ftp1234');
